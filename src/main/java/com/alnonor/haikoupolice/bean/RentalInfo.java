/*
 * Holds the full record of a rental house application as a flat set of fields: location, property
 * and structure details, contact, trustee and legal-unit persons, audit and progress state, and
 * attached files. Nearly every accessor stores and returns its field unchanged. The exceptions are
 * getNumberOfStories and getNumberOfRooms, which report a stored -1 as 0. Coordinates, dates and
 * areas are kept as text, while county, town, village and responsibility area are int codes. Field
 * declarations are interleaved with accessors, so unitTel and roomCount are declared further down
 * than the other fields.
 */
package com.alnonor.haikoupolice.bean;

import java.util.List;

public class RentalInfo {
    private String houseName;//出租屋名称
    private String no;//门牌号码
    private String houseType;//房屋性质
    private String property;//房屋产权
    private String rentType;  //出租方式
    /**
     * This field is read through getNumberOfRooms, which maps -1 to 0, so outside the class a
     * stored -1 cannot be told apart from 0.
     */
    private int numberOfRooms;//可租房间数
    private String roomNo;//房间号
    private String structure;//总居室 如：三室一厅一厨一卫
    /**
     * Although the name suggests a date, the field is a String, so whatever format arrives is
     * carried as unparsed text; the same holds for xfSignDate.
     */
    private String zaSignDate;//产权证备案（国土房管部门证书）
    private String xfSignDate;//消防安全责任登记书
    private String unit;//单位
    private String unitName;//法人单位
    private String unitLegal;//法定代表人
    private String personName;//小区联系人名字
    private String personCardno;//小区联系人身份证号
    private String personGender;//小区联系人性别
    private String personTel;//小区联系人电话
    private String consignerName;//受托人名字
    private String consignerCardno;//受托人身份证号
    private String consignerGender;//受托人性别
    private String consignerAddress;//受托人地址
    private String consignerTel;//受托人电话
    /**
     * Longitude and latitude are strings, so callers that need numbers must parse them themselves
     * and handle null or empty text.
     */
    private String longitude;//经度
    private String latitude;//纬度
    private String street;//街道
    /**
     * Raw int audit code, returned unchanged; the class defines no constants for its values and it
     * reads 0 when unset.
     */
    private int auditStatus;
    private int renthouseInfoId;  //出租屋id
    private int schedule;//申请进度
    /**
     * The getter reports a stored -1 as 0, so an explicit zero and -1 look the same to callers.
     */
    private int numberOfStories;//出租屋的层数(单独房屋)
    /**
     * County, town, village and responsibility area are primitive ints, so a value that was never
     * set reads as 0 rather than null.
     */
    private int county;//所属区县(查值表COUNTY)
    private int town;//所属乡镇(查值表TOWN)
    private int village;//所属村
    private int policeResponsibilityArea;//警务责任区
    /**
     * rentAcreage and totalAcreage hold areas as text, like ratepaying below; none of them is
     * converted or checked here.
     */
    private String rentAcreage;
    private String totalAcreage;
    private String ratepaying;
    private String acreage;//联排别墅建筑面积
    private String remark;//备注
    private String purpose;//房屋用途
    private String roomPurpose;//房间用途
    private String zaStatement;//产权证合同清单
    private String xfStatement;//消防责任保证书

    /**
     * Null until setFiles is called; the getter returns the stored list itself.
     */
    private List<FileBean> files;//图片

    /**
     * These accessors come before the unitTel declaration further down, which Java allows for
     * fields; a value that was never set reads as null.
     */
    public String getUnitTel() {
        return unitTel;
    }

    public void setUnitTel(String unitTel) {
        this.unitTel = unitTel;
    }

    private String  unitTel;

    //出租屋申请 流程所需值（可空)
    private String renter;

    /**
     * Like the rest of this group, these are plain strings and ints with no validation. fj and pcs
     * are primitive ints, so they read 0 when unset.
     */
    private String rentTypeDesc;
    private String unitAddress;
    private String personAddress;
    private String propertyType;
    private String manageLevel;
    private String address;
    private String consignerRelation;
    private int fj;
    private int pcs;
    private String serialNum;

    /**
     * isMultiOwner is a String, not a boolean, so its values pass through as text without
     * conversion.
     */
    private String houseStatus;//房屋状态
    private String isMultiOwner;//是否多产权人

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public int getFj() {
        return fj;
    }

    public void setFj(int fj) {
        this.fj = fj;
    }

    public int getPcs() {
        return pcs;
    }

    public void setPcs(int pcs) {
        this.pcs = pcs;
    }



    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public int getPoliceResponsibilityArea() {
        return policeResponsibilityArea;
    }

    public void setPoliceResponsibilityArea(int policeResponsibilityArea) {
        this.policeResponsibilityArea = policeResponsibilityArea;
    }

    public String getPersonCardno() {
        return personCardno;
    }

    public void setPersonCardno(String personCardno) {
        this.personCardno = personCardno;
    }

    public int getRenthouseInfoId() {
        return renthouseInfoId;
    }

    public void setRenthouseInfoId(int renthouseInfoId) {
        this.renthouseInfoId = renthouseInfoId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    /**
     * roomCount is separate from numberOfRooms: its getter applies no -1 mapping and returns the
     * stored value as is.
     */
    public int getRoomCount() {
        return roomCount;
    }

    public void setRoomCount(int roomCount) {
        this.roomCount = roomCount;
    }

    private int roomCount; //房间数

    public String getConsignerGender() {
        return consignerGender;
    }

    public void setConsignerGender(String consignerGender) {
        this.consignerGender = consignerGender;
    }

    public int getVillage() {
        return village;
    }

    public void setVillage(int village) {
        this.village = village;
    }

    public String getConsignerName() {
        return consignerName;
    }

    public void setConsignerName(String consignerName) {
        this.consignerName = consignerName;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getStructure() {
        return structure;
    }

    public void setStructure(String structure) {
        this.structure = structure;
    }

    public String getRenter() {
        return renter;
    }

    public void setRenter(String renter) {
        this.renter = renter;
    }

    public String getConsignerCardno() {
        return consignerCardno;
    }

    public void setConsignerCardno(String consignerCardno) {
        this.consignerCardno = consignerCardno;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getConsignerAddress() {
        return consignerAddress;
    }

    public void setConsignerAddress(String consignerAddress) {
        this.consignerAddress = consignerAddress;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public int getCounty() {
        return county;
    }

    public void setCounty(int county) {
        this.county = county;
    }

    public String getManageLevel() {
        return manageLevel;
    }

    public void setManageLevel(String manageLevel) {
        this.manageLevel = manageLevel;
    }

    public String getHouseType() {
        return houseType;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    /**
     * Maps -1 to 0 and returns any other value as is, e.g. -1 gives 0 and 3 gives 3; other
     * negatives such as -2 pass through unchanged.
     */
    public int getNumberOfStories() {
        return numberOfStories == -1 ? 0 : numberOfStories;
    }

    /**
     * Stores the value exactly, including -1, which the getter later reports as 0.
     */
    public void setNumberOfStories(int numberOfStories) {
        this.numberOfStories = numberOfStories;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public int getTown() {
        return town;
    }

    public void setTown(int town) {
        this.town = town;
    }

    public String getConsignerTel() {
        return consignerTel;
    }

    public void setConsignerTel(String consignerTel) {
        this.consignerTel = consignerTel;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getRatepaying() {
        return ratepaying;
    }

    public void setRatepaying(String ratepaying) {
        this.ratepaying = ratepaying;
    }

    public String getAcreage() {
        return acreage;
    }

    public void setAcreage(String acreage) {
        this.acreage = acreage;
    }

    public String getRentType() {
        return rentType;
    }

    public void setRentType(String rentType) {
        this.rentType = rentType;
    }

    public String getPersonAddress() {
        return personAddress;
    }

    public void setPersonAddress(String personAddress) {
        this.personAddress = personAddress;
    }

    public String getPersonTel() {
        return personTel;
    }

    public void setPersonTel(String personTel) {
        this.personTel = personTel;
    }

    public String getConsignerRelation() {
        return consignerRelation;
    }

    public void setConsignerRelation(String consignerRelation) {
        this.consignerRelation = consignerRelation;
    }

    public String getZaSignDate() {
        return zaSignDate;
    }

    public void setZaSignDate(String zaSignDate) {
        this.zaSignDate = zaSignDate;
    }

    public String getUnitLegal() {
        return unitLegal;
    }

    public void setUnitLegal(String unitLegal) {
        this.unitLegal = unitLegal;
    }

    public String getXfSignDate() {
        return xfSignDate;
    }

    public void setXfSignDate(String xfSignDate) {
        this.xfSignDate = xfSignDate;
    }

    public String getRoomPurpose() {
        return roomPurpose;
    }

    public void setRoomPurpose(String roomPurpose) {
        this.roomPurpose = roomPurpose;
    }

    public String getPersonGender() {
        return personGender;
    }

    public void setPersonGender(String personGender) {
        this.personGender = personGender;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    /**
     * Same mapping as getNumberOfStories: -1 becomes 0, while -2 would still be returned as -2.
     */
    public int getNumberOfRooms() {
        return numberOfRooms == -1 ? 0 : numberOfRooms;
    }

    /**
     * Stores the raw value; only the getter applies the -1 to 0 mapping.
     */
    public void setNumberOfRooms(int numberOfRooms) {
        this.numberOfRooms = numberOfRooms;
    }

    public String getZaStatement() {
        return zaStatement;
    }

    public void setZaStatement(String zaStatement) {
        this.zaStatement = zaStatement;
    }

    public String getTotalAcreage() {
        return totalAcreage;
    }

    public void setTotalAcreage(String totalAcreage) {
        this.totalAcreage = totalAcreage;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getRentAcreage() {
        return rentAcreage;
    }

    public void setRentAcreage(String rentAcreage) {
        this.rentAcreage = rentAcreage;
    }

    public int getSchedule() {
        return schedule;
    }

    public void setSchedule(int schedule) {
        this.schedule = schedule;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getUnitAddress() {
        return unitAddress;
    }

    public void setUnitAddress(String unitAddress) {
        this.unitAddress = unitAddress;
    }

    public String getRentTypeDesc() {
        return rentTypeDesc;
    }

    public void setRentTypeDesc(String rentTypeDesc) {
        this.rentTypeDesc = rentTypeDesc;
    }

    public String getXfStatement() {
        return xfStatement;
    }

    public void setXfStatement(String xfStatement) {
        this.xfStatement = xfStatement;
    }

    public String getHouseStatus() {
        return houseStatus;
    }

    public void setHouseStatus(String houseStatus) {
        this.houseStatus = houseStatus;
    }

    public String getIsMultiOwner() {
        return isMultiOwner;
    }

    public void setIsMultiOwner(String isMultiOwner) {
        this.isMultiOwner = isMultiOwner;
    }

    /**
     * Returns the stored list reference, so changes made by the caller affect this object; null if
     * never set.
     */
    public List<FileBean> getFiles() {
        return files;
    }

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public void setFiles(List<FileBean> files) {
        this.files = files;
    }
}
