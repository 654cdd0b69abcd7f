/*
 * User information reply with the account, recipient, address and the companies the user belongs
 * to, parsed by Gson.
 */
package com.Garretec.MiPortalSAP.response;

import com.Garretec.MiPortalSAP.model.Companies;

import java.util.List;

/**
 * 用户信息回复：账号、收货人、地址和所属公司列表。
 */
public class UserInfoResponse extends BaseResponse {
    private String userName;//账号
    private String name;//收货人
    private String address;//收货地址
    /**
     * Null when the reply has no companies field.
     */
    private List<Companies> companies;

    public String getUserName() {
        return userName;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public List<Companies> getCompanies() {
        return companies;
    }
}
