// Stand-in for the LitePal library: only the members this app calls.
package org.litepal.crud;

import java.util.List;

/** A query built by DataSupport.where; find runs it against the model class's table. */
public class ClusterQuery {
    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions);
    }
}
