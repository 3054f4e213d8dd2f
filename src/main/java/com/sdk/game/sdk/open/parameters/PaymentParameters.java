/*
 * Describes a purchase request from the game: product id, name and description, order number, a
 * pass-through extend value, and the buying role's id, name, level and power. It also holds the
 * server, guild, VIP level and a region. The class is Parcelable so it can travel between Android
 * components; the Parcel constructor and writeToParcel both walk the fields in declaration order.
 * Fields start as null, and only some getters map null to an empty string.
 */
package com.sdk.game.sdk.open.parameters;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentParameters implements Parcelable {

    private String productId;//商品id
    private String productName;//商品名
    private String productDesc;//商品描述

    private String orderNo;//订单号
    private String extend;//透传参数

    private String roleId;//角色id
    private String roleName;//角色名
    private String roleLevel;//角色等级

    private String power;//战斗力
    private String serverId;//游戏服id
    private String serverName;//游戏服名

    private String partyId;//公会id
    private String partyName;//公会名
    private String vip;//vip

    private String region;

    /**
     * Leaves all fields null until setters run.
     */
    public PaymentParameters() {
    }

    /**
     * Reads the fifteen strings in the same order writeToParcel writes them. Inserting or moving a
     * field on one side alone would shift every later value.
     */
    protected PaymentParameters(Parcel in) {
        productId = in.readString();
        productName = in.readString();
        productDesc = in.readString();
        orderNo = in.readString();
        extend = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        roleLevel = in.readString();
        power = in.readString();
        serverId = in.readString();
        serverName = in.readString();
        partyId = in.readString();
        partyName = in.readString();
        vip = in.readString();
        region = in.readString();
    }

    /**
     * Android finds this field by name. createFromParcel calls the Parcel constructor, and
     * newArray returns an array of nulls.
     */
    public static final Creator<PaymentParameters> CREATOR = new Creator<PaymentParameters>() {
        @Override
        public PaymentParameters createFromParcel(Parcel in) {
            return new PaymentParameters(in);
        }

        @Override
        public PaymentParameters[] newArray(int size) {
            return new PaymentParameters[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * The getters for region, product id, order number, extend, role id, name and level, and
     * server id and name return an empty string for null.
     */
    public String getRegion() {
        return region == null ? "" : region;
    }

    public String getProductId() {
        return productId == null ? "" : productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Returns null if unset. This getter, like those for description, power, guild id, guild name
     * and vip, does no null mapping.
     */
    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getOrderNo() {
        return orderNo == null ? "" : orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getExtend() {
        return extend == null ? "" : extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getRoleId() {
        return roleId == null ? "" : roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName == null ? "" : roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel == null ? "" : roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getServerId() {
        return serverId == null ? "" : serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName == null ? "" : serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    /**
     * Writes the same fifteen strings in the order the Parcel constructor reads them. Null values
     * are written as null and come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(productDesc);
        dest.writeString(orderNo);
        dest.writeString(extend);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(roleLevel);
        dest.writeString(power);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(partyId);
        dest.writeString(partyName);
        dest.writeString(vip);
        // region is written last, matching its last read in the Parcel constructor.
        dest.writeString(region);
    }
}
