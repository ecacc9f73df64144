/*
 * Holds one rental-house record: address parts from county down to village and room number, the
 * house's type, use, size and status, details of the person, consigner, unit and renter, the audit
 * status and remark, map coordinates, and a list of attached files. Every field is private behind
 * a getter and setter that store and return values as given, with no checks and no copying.
 * Measurements such as acreage are kept as Strings, while counts, ids and status codes are ints
 * that read 0 until set.
 */
package com.alnonor.haikoupolice.bean;

import java.util.List;

public class Test {

    /**
     * no is a String, so leading zeros or letters in it are kept exactly as given.
     */
    private String no;
    private String street;//街道
    /**
     * policeResponsibilityArea and renthouseInfoId are ints, so an unset value reads 0 and cannot
     * be told apart from a real 0.
     */
    private int policeResponsibilityArea;
    private int renthouseInfoId;
    private String personName;
    /**
     * auditStatus is an int code, while houseStatus further down is a String; the two are kept
     * separately and neither updates the other.
     */
    private int auditStatus;
    /**
     * roomCount is separate from numberOfRooms further down. Each has its own getter and setter,
     * and nothing keeps the two in step.
     */
    private int roomCount;
    private String consignerGender;
    private String consignerName;
    private String houseName;
    private String houseType;
    /**
     * schedule is an int with no range check, so any value passed to setSchedule is stored.
     */
    private int schedule;
    private String purpose;
    /**
     * acreage, totalAcreage and rentAcreage are Strings, so any arithmetic on them needs parsing
     * first, and a non-numeric value is only caught at that point.
     */
    private String acreage;
    private String renter;
    /**
     * zaSignDate and xfSignDate are plain Strings, not dates, so their format is whatever the
     * setter received.
     */
    private String zaSignDate;
    private String unitLegal;
    private String xfSignDate;
    /**
     * rentType and rentTypeDesc are two separate Strings; setting one does not update the other.
     */
    private String rentType;
    private String personAddress;
    /**
     * personTel, unitTel and consignerTel are Strings, so leading zeros and symbols in phone
     * numbers are kept.
     */
    private String personTel;
    /**
     * personCardno and consignerCardno are Strings and are not validated here.
     */
    private String personCardno;
    private String roomPurpose;
    private String personGender;
    private String roomNo;
    private String zaStatement;
    private String totalAcreage;
    private String unit;
    private String rentAcreage;
    private String ratepaying;
    private String propertyType;
    /**
     * address is a single free-text String, kept apart from the separate county, town, village and
     * street fields; nothing derives one from the other.
     */
    private String address;
    private String unitName;
    private String unitAddress;
    private String rentTypeDesc;
    private String xfStatement;
    private String houseStatus;
    /**
     * isMultiOwner is a String rather than a boolean, and getIsMultiOwner returns it unchanged.
     */
    private String isMultiOwner;
    /**
     * files stays null until setFiles is called, so readers must check for null before iterating.
     */
    private List<FilesBean> files;
    private String town;//镇
    private String village;//村
    private String unitTel;
    private String consignerTel;
    private String county;//区县
    private String remark;//审核备注
    private String manageLevel;
    private String consignerCardno;
    private String consignerAddress;
    private String consignerRelation;
    /**
     * longitude and latitude are Strings, so a caller has to parse them before using them as
     * coordinates.
     */
    private String longitude;
    private String latitude;
    private String  property;
    private String structure;
    /**
     * These two ints accept any value, including negatives, because their setters do no checks.
     */
    private int numberOfStories;//楼层
    private int numberOfRooms;//房间数

    /**
     * The accessors from here to setRemark are written one per line; they behave the same as the
     * multi-line ones below.
     */
    public String getUnitTel() { return unitTel; }

    public void setUnitTel(String unitTel) { this.unitTel = unitTel; }

    public String getCounty() { return county; }

    public void setCounty(String county) { this.county = county; }

    public String getManageLevel() { return manageLevel; }

    public void setManageLevel(String manageLevel) { this.manageLevel = manageLevel; }

    public String getConsignerCardno() { return consignerCardno; }

    public void setConsignerCardno(String consignerCardno) { this.consignerCardno = consignerCardno; }

    public String getConsignerAddress() { return consignerAddress; }

    public void setConsignerAddress(String consignerAddress) { this.consignerAddress = consignerAddress; }

    public String getConsignerRelation() { return consignerRelation; }

    public void setConsignerRelation(String consignerRelation) { this.consignerRelation = consignerRelation; }

    public String getLongitude() { return longitude; }

    public void setLongitude(String longitude) { this.longitude = longitude; }

    public String getLatitude() { return latitude; }

    public void setLatitude(String latitude) { this.latitude = latitude; }

    public String getProperty() { return property; }

    public void setProperty(String property) { this.property = property; }

    public String getStructure() { return structure; }

    public void setStructure(String structure) { this.structure = structure; }

    public int getNumberOfStories() { return numberOfStories; }

    public void setNumberOfStories(int numberOfStories) { this.numberOfStories = numberOfStories; }

    public int getNumberOfRooms() { return numberOfRooms; }

    public void setNumberOfRooms(int numberOfRooms) { this.numberOfRooms = numberOfRooms; }

    public String getConsignerTel() { return consignerTel; }

    public void setConsignerTel(String consignerTel) { this.consignerTel = consignerTel; }

    /**
     * Returns the audit remark as stored, or null if it was never set.
     */
    public String getRemark() { return remark; }

    public void setRemark(String remark) { this.remark = remark; }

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

    /**
     * Returns the stored code unchanged; no mapping to text happens here.
     */
    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public int getRoomCount() {
        return roomCount;
    }

    public void setRoomCount(int roomCount) {
        this.roomCount = roomCount;
    }

    public String getConsignerGender() {
        return consignerGender;
    }

    public void setConsignerGender(String consignerGender) {
        this.consignerGender = consignerGender;
    }

    public String getConsignerName() {
        return consignerName;
    }

    public void setConsignerName(String consignerName) {
        this.consignerName = consignerName;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public String getHouseType() {
        return houseType;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public int getSchedule() {
        return schedule;
    }

    public void setSchedule(int schedule) {
        this.schedule = schedule;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getAcreage() {
        return acreage;
    }

    public void setAcreage(String acreage) {
        this.acreage = acreage;
    }

    public String getRenter() {
        return renter;
    }

    public void setRenter(String renter) {
        this.renter = renter;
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

    public String getPersonCardno() {
        return personCardno;
    }

    public void setPersonCardno(String personCardno) {
        this.personCardno = personCardno;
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

    public String getRatepaying() {
        return ratepaying;
    }

    public void setRatepaying(String ratepaying) {
        this.ratepaying = ratepaying;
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
     * Returns the list held by this object, not a copy, so adding or removing files through it
     * changes this record's files.
     */
    public List<FilesBean> getFiles() {
        return files;
    }

    /**
     * Stores the caller's list reference as is. Later changes the caller makes to that list show
     * up here, and passing null clears it.
     */
    public void setFiles(List<FilesBean> files) {
        this.files = files;
    }

    /**
     * A static nested class, so a FilesBean can be created on its own without a Test instance.
     * Each one describes one attached file through its name, an int type and its url.
     */
    public static class FilesBean {

        private String name;
        /**
         * type is an int and reads 0 until setType runs.
         */
        private int type;
        /**
         * url is a String stored as given, with no check that it is well formed.
         */
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
