// Stand-in for the LitePal library: only the members this app calls.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base class of the stored models. Table: lower-case simple class name. Columns: the non-static,
 * non-transient fields of the model and its superclasses (int/long/short/boolean and Date as
 * INTEGER, float/double REAL, String TEXT, byte[] BLOB; other types are not stored).
 * "id" is the INTEGER PRIMARY KEY AUTOINCREMENT.
 */
public abstract class DataSupport {
    private static final String TAG = "LitePal";

    /** Inserts this object (id 0 or no such row yet) or updates its row, and sets its id. */
    public boolean save() {
        try {
            SQLiteDatabase db = LitePal.getDatabase();
            String table = "\"" + table(getClass(), db) + "\"";
            List<Field> fields = fields(getClass());
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field f : fields) {
                if (f.getName().equals("id")) idField = f;
                else put(values, "\"" + f.getName() + "\"", f.get(this));
            }
            long id = idField == null ? 0 : ((Number) idField.get(this)).longValue();
            if (id > 0 && db.update(table, values, "id = ?", new String[]{String.valueOf(id)}) > 0) return true;
            long rowId = db.insert(table, null, values);
            if (rowId == -1) return false;
            if (idField != null) {
                if (idField.getType() == long.class || idField.getType() == Long.class) idField.set(this, rowId);
                else idField.set(this, (int) rowId);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "save failed", e);
            return false;
        }
    }

    /** conditions[0] is the WHERE clause, the rest are its ? arguments. */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions) {
        SQLiteDatabase db = LitePal.getDatabase();
        String sql = "SELECT * FROM \"" + table(modelClass, db) + "\"";
        String[] args = null;
        if (conditions != null && conditions.length > 0 && conditions[0] != null && !conditions[0].trim().isEmpty()) {
            sql += " WHERE " + conditions[0];
            args = new String[conditions.length - 1];
            System.arraycopy(conditions, 1, args, 0, args.length);
        }
        List<T> result = new ArrayList<>();
        Cursor c = db.rawQuery(sql, args);
        try {
            List<Field> fields = fields(modelClass);
            java.lang.reflect.Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                T item = ctor.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !c.isNull(i)) f.set(item, read(c, i, f.getType()));
                    else if (i >= 0 && !f.getType().isPrimitive()) f.set(item, null);
                }
                result.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot build " + modelClass.getName(), e);
        } finally {
            c.close();
        }
        return result;
    }

    /**
     * Real LitePal creates the tables for the classes listed in litepal.xml when the database is
     * opened, and adds columns when the version there is raised. This stub runs CREATE TABLE IF
     * NOT EXISTS on every save and query instead, so a field added to a model after its table
     * exists gets no column. In that case the insert in save fails and save returns false, and
     * query leaves that field at its default because getColumnIndex returns -1.
     */
    private static String table(Class<?> cls, SQLiteDatabase db) {
        String name = cls.getSimpleName().toLowerCase(java.util.Locale.ROOT);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name)
                .append("\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(cls)) {
            if (!f.getName().equals("id")) sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
        }
        db.execSQL(sql.append(")").toString());
        return name;
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) continue;
                if (f.getName().equals("id") && !isInteger(f.getType())) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static boolean isInteger(Class<?> t) {
        return t == int.class || t == long.class || t == Integer.class || t == Long.class;
    }

    private static String sqlType(Class<?> t) {
        if (isInteger(t) || t == short.class || t == Short.class || t == boolean.class || t == Boolean.class
                || t == Date.class) return "INTEGER";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t == String.class) return "TEXT";
        if (t == byte[].class) return "BLOB";
        return null;
    }

    private static void put(ContentValues v, String key, Object value) {
        if (value == null) v.putNull(key);
        else if (value instanceof Boolean) v.put(key, (Boolean) value ? 1 : 0);
        else if (value instanceof Date) v.put(key, ((Date) value).getTime());
        else if (value instanceof Float || value instanceof Double) v.put(key, ((Number) value).doubleValue());
        else if (value instanceof Number) v.put(key, ((Number) value).longValue());
        else if (value instanceof byte[]) v.put(key, (byte[]) value);
        else v.put(key, value.toString());
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == Date.class) return new Date(c.getLong(i));
        if (t == byte[].class) return c.getBlob(i);
        return c.getString(i);
    }
}
