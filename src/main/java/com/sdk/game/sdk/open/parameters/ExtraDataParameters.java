/*
 * Describes one game event reported by the host game, such as role creation, login, level-up or
 * purchase, together with the role, server, guild and profession details at that moment. The event
 * kind is an int in dataType, matched against the DataType_ constants, and the other fields are
 * filled through setters. The class is Parcelable, so instances can pass between Android
 * components; writeToParcel and the Parcel constructor must handle the same fields in the same
 * order. Most getters return fields as stored, so a null set through a setter comes back as null;
 * only getRoleId maps null to an empty string.
 */
package com.sdk.game.sdk.open.parameters;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtraDataParameters implements Parcelable {

    /**
     * 行为类型
     */
    private int dataType = 0;

    /**
     * 角色登录后使用:角色进入服务器的服务器ID
     */
    private String serverId = "";
    /**
     * 角色登录后使用:角色进入服务器的服务器名
     */
    private String serverName = "";
    /**
     * 角色相关信息,角色登录后使用 角色登录需要的角色ID
     */
    private String roleId = "";
    /**
     * 角色登录后使用:角色名
     */
    private String roleName = "";
    /**
     * 角色登录后使用:角色等级
     */
    private String roleLevel = "";
    /**
     * 角色登录后使用:钻石数量
     */
    private String moneyNum = "";

    /**
     * 角色创建时间
     */
    private long roleCreateTime = 0;

    /**
     * 角色登录后使用:等级提升时间
     */
    private long roleLevelUpTime = 0;

    /**
     * 角色登录后使用:游戏在线时间
     */
    private long onlineTime = 0;

    /**
     * 角色登录后使用:VIP等级
     */
    private String vip = "";

    /**
     * 角色登录后使用:战斗力
     */
    private String power = "";

    /**
     * 角色登录后使用:性别
     */
    private int roleGender = 2;
    /**
     * 角色登录后使用:工会ID
     */
    private String partyId = "";
    /**
     * 角色登录后使用:工会名称
     */
    private String partyName = "";
    /**
     * 角色登录后使用:职业id
     */
    private String professionId = "";
    /**
     * 角色登录后使用:职业名字
     */
    private String professionName = "";
    /**
     * 日志类型
     */
    private String type = "";

    //角色相关信息，角色创建
    public static final int DataType_RoleCreate = 1;
    //角色相关信息，角色登录
    public static final int DataType_RoleLogin = 2;
    //角色相关信息，完成首次购买
    public static final int DataType_PurchaseFirst = 3;
    //角色相关信息，完成最高购买
    public static final int DataType_PurchaseMax = 4;
    //角色相关信息，完成加入公会
    public static final int DataType_JoinGangs = 5;
    //角色相关信息，完成新手引导
    public static final int DataType_FinishGuide = 6;
    //角色相关信息，点击商城
    public static final int DataType_ClickStore = 7;
    //社交相关信息，添加好友
    public static final int DataType_AddFriends = 8;
    //社交相关信息，接受好友
    public static final int DataType_AcceptFriends = 9;
    //角色相关信息，角色等级提升
    public static final int DataType_RoleLevel = 10;
    //上传游戏时间
    public static final int DataType_GameTime = 11;
    //充值
    public static final int DataType_Purchase = 12;
    /**
     * Android looks up this static field by name to rebuild instances. createFromParcel delegates
     * to the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<ExtraDataParameters> CREATOR = new Creator<ExtraDataParameters>() {
        @Override
        public ExtraDataParameters createFromParcel(Parcel in) {
            return new ExtraDataParameters(in);
        }

        @Override
        public ExtraDataParameters[] newArray(int size) {
            return new ExtraDataParameters[size];
        }
    };

    /**
     * Leaves every field at its declared default: empty strings, zero times, roleGender 2, and
     * dataType 0, which matches none of the DataType_ constants.
     */
    public ExtraDataParameters() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. partyId comes before
     * roleGender here, unlike the declaration order. Moving either read without the matching write
     * would shift every later value.
     */
    protected ExtraDataParameters(Parcel in) {
        dataType = in.readInt();
        // A string written as null reads back as null, so the empty-string defaults are not
        // restored on the way back in.
        serverId = in.readString();
        serverName = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        roleLevel = in.readString();
        moneyNum = in.readString();
        // The three times are longs and must be read with readLong; reading them as ints would
        // misalign every later value in the stream.
        roleCreateTime = in.readLong();
        roleLevelUpTime = in.readLong();
        onlineTime = in.readLong();
        vip = in.readString();
        power = in.readString();
        partyId = in.readString();
        roleGender = in.readInt();
        partyName = in.readString();
        professionId = in.readString();
        professionName = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 写入顺序需与 ExtraDataParameters(Parcel) 的读取顺序一致
        dest.writeInt(dataType);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(roleLevel);
        dest.writeString(moneyNum);
        dest.writeLong(roleCreateTime);
        dest.writeLong(roleLevelUpTime);
        dest.writeLong(onlineTime);
        dest.writeString(vip);
        dest.writeString(power);
        dest.writeString(partyId);
        // roleGender is written between partyId and partyName, mirroring where the Parcel
        // constructor reads it.
        dest.writeInt(roleGender);
        dest.writeString(partyName);
        dest.writeString(professionId);
        dest.writeString(professionName);
        dest.writeString(type);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getDataType() {
        return dataType;
    }

    /**
     * Stores the value unchecked, so it can lie outside the 1 to 12 range of the DataType_
     * constants.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * The only getter here that turns a null into an empty string; the other string getters return
     * null if a setter stored one.
     */
    public String getRoleId() {
        return roleId == null ? "" : roleId;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    /**
     * Stores the value unchanged; no unit conversion is done on the create or level-up times.
     */
    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public int getRoleGender() {
        return roleGender;
    }

    /**
     * Stores any int; the default of 2 is replaced only when this is called.
     */
    public void setRoleGender(int roleGender) {
        this.roleGender = roleGender;
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyID) {
        this.partyId = partyID;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getProfessionId() {
        return professionId;
    }

    public void setProfessionId(String professionID) {
        this.professionId = professionID;
    }

    public String getProfessionName() {
        return professionName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    /**
     * type has no getter. It leaves the object only through writeToParcel and toString.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Prints every field, including type. Strings appear in quotes, and nulls print as the word
     * null.
     */
    @Override
    public String toString() {
        return "ExtraDataParameters{" +
                "dataType=" + dataType +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", moneyNum='" + moneyNum + '\'' +
                ", roleCreateTime=" + roleCreateTime +
                ", roleLevelUpTime=" + roleLevelUpTime +
                ", onlineTime=" + onlineTime +
                ", vip='" + vip + '\'' +
                ", power='" + power + '\'' +
                ", roleGender=" + roleGender +
                ", partyId='" + partyId + '\'' +
                ", partyName='" + partyName + '\'' +
                ", professionId='" + professionId + '\'' +
                ", professionName='" + professionName + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
