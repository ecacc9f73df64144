/*
 * Bundles three values: a RecordBean of personal, address, work, marital and family fields, an int
 * schedule, and a list of FloatPopulationFile entries. The outer object only stores references.
 * Every getter returns the exact object its setter received, and no setter copies, checks or
 * rejects anything, null included. The single constructor reads one int from an android.os.Parcel
 * into schedule and leaves record and files null, so code that builds an instance this way must
 * call setRecord and setFiles before reading them. RecordBean is a static nested class that is
 * filled and read on its own through its accessors.
 */
package com.alnonor.haikoupolice.bean;

import android.os.Parcel;

import java.util.List;

public class FloatPopulationInfo {

    /**
     * Stays null after the Parcel constructor; only setRecord fills it.
     */
    private RecordBean record;
    /**
     * Separate from RecordBean.schedule, since neither setter touches the other field, so the two
     * values can differ and callers must pick which one they read.
     */
    private int schedule;
    /**
     * Null until setFiles is called, because the Parcel constructor reads no file entries.
     */
    private List<FloatPopulationFile> files;

    /**
     * Consumes exactly one int from the parcel's current read position, so whatever wrote the
     * parcel must have put the schedule int there. Any other data written ahead of it would shift
     * the read and give a wrong schedule. As the only constructor, and a protected one, it limits
     * construction to this package and to subclasses.
     */
    protected FloatPopulationInfo(Parcel in) {
        schedule = in.readInt();
    }

    public RecordBean getRecord() {
        return record;
    }

    /**
     * Replaces the held RecordBean reference without copying, so later setter calls on that same
     * RecordBean are seen through getRecord.
     */
    public void setRecord(RecordBean record) {
        this.record = record;
    }

    public int getSchedule() {
        return schedule;
    }

    public void setSchedule(int schedule) {
        this.schedule = schedule;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the result changes
     * this object's files too. It returns null before setFiles.
     */
    public List<FloatPopulationFile> getFiles() {
        return files;
    }

    /**
     * Keeps the caller's list reference as given, including null, so later changes the caller
     * makes to that list are visible through getFiles.
     */
    public void setFiles(List<FloatPopulationFile> files) {
        this.files = files;
    }

    /**
     * Static nested class, so it is created without an outer FloatPopulationInfo. Its fields are
     * private and reached only through the plain accessors below, none of which validate input.
     */
    public static class RecordBean {

        /**
         * Starts at -2 rather than Java's default 0, so getId on a record whose id was never set
         * returns -2; setId overwrites it with any int.
         */
        private int id = -2;
        private String userId;
        private String name;
        private String oldName;
        private String idcard;
        private String sex;
        private String nation;
        private int householdType;
        private int politicsStatus;
        private String religion;
        /**
         * Kept as a long, like applyDate, createDate and updateDate, while confiementDate,
         * operationDate and the two marital card dates are Strings. Converting between the two
         * forms is left to the callers of these accessors.
         */
        private long birthday;
        private String nativePlacePhone;
        private String education;
        private String phone;
        /**
         * residpermitInfo, periodValidity and the other int fields are stored as raw numbers with
         * no range check here, and any that are never set read 0.
         */
        private int residpermitInfo;
        private long applyDate;
        private int periodValidity;
        private String address;
        /**
         * The six nowAddress int fields and the nowAddressDetail String are independent values, so
         * setting one does not clear or update the others.
         */
        private int nowAddressDistrict;
        private int nowAddressPoliceService;
        private int nowAddressNeighborhood;
        private int nowAddressStreet;
        private int nowAddressSubstation;
        private int nowAddressPoliceStation;
        private String nowAddressDetail;
        private int workStatus;
        private int labourContract;
        private String companyName;
        private String companyAddress;
        private String companyPhone;
        private String profession;
        private String technicalGrade;
        private int maritalStatus;
        private String confiementDate;
        private String operationDate;
        private String operationAddress;
        private String spouseName;
        private String spouseIdcard;
        private String spouseAddress;
        private int maritalCardType;
        private String maritalCardNum;
        private String maritalCardCheckDate;
        private String maritalCardValidDate;
        private String socialSecurity;
        private int policyStatus;
        private String rewardsPunishment;
        private String remark;
        /**
         * creator and updator are ints while createDate and updateDate are longs. None is filled
         * automatically, so each holds 0 until its setter is called.
         */
        private int creator;
        private long createDate;
        private int updator;
        private long updateDate;
        private int deleteFlag;
        /**
         * Independent of the outer FloatPopulationInfo.schedule field.
         */
        private int schedule;
        private int contraceptionStatus;
        private String liveReason;
        /**
         * Null until setChildrenList is called. The getter hands back the same list object, so
         * edits through it change this record.
         */
        private List<FollowChildsInfo> childrenList;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * userId is a String while id is an int. The two are stored separately, and nothing here
         * keeps them in step.
         */
        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOldName() {
            return oldName;
        }

        public void setOldName(String oldName) {
            this.oldName = oldName;
        }

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getNation() {
            return nation;
        }

        public void setNation(String nation) {
            this.nation = nation;
        }

        public int getHouseholdType() {
            return householdType;
        }

        public void setHouseholdType(int householdType) {
            this.householdType = householdType;
        }

        public int getPoliticsStatus() {
            return politicsStatus;
        }

        public void setPoliticsStatus(int politicsStatus) {
            this.politicsStatus = politicsStatus;
        }

        public String getReligion() {
            return religion;
        }

        public void setReligion(String religion) {
            this.religion = religion;
        }

        /**
         * Returns 0 if setBirthday was never called, since a long field defaults to 0.
         */
        public long getBirthday() {
            return birthday;
        }

        public void setBirthday(long birthday) {
            this.birthday = birthday;
        }

        public String getNativePlacePhone() {
            return nativePlacePhone;
        }

        public void setNativePlacePhone(String nativePlacePhone) {
            this.nativePlacePhone = nativePlacePhone;
        }

        public String getEducation() {
            return education;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        /**
         * address is a separate String from nowAddressDetail, and the nowAddressDetail accessors
         * neither read nor change it.
         */
        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getNowAddressDistrict() {
            return nowAddressDistrict;
        }

        public void setNowAddressDistrict(int nowAddressDistrict) {
            this.nowAddressDistrict = nowAddressDistrict;
        }

        public int getNowAddressPoliceService() {
            return nowAddressPoliceService;
        }

        public void setNowAddressPoliceService(int nowAddressPoliceService) {
            this.nowAddressPoliceService = nowAddressPoliceService;
        }

        public int getNowAddressNeighborhood() {
            return nowAddressNeighborhood;
        }

        public void setNowAddressNeighborhood(int nowAddressNeighborhood) {
            this.nowAddressNeighborhood = nowAddressNeighborhood;
        }

        public int getNowAddressStreet() {
            return nowAddressStreet;
        }

        public void setNowAddressStreet(int nowAddressStreet) {
            this.nowAddressStreet = nowAddressStreet;
        }

        public String getNowAddressDetail() {
            return nowAddressDetail;
        }

        public void setNowAddressDetail(String nowAddressDetail) {
            this.nowAddressDetail = nowAddressDetail;
        }

        /**
         * Returns null until setLiveReason is called, as with every String field here.
         */
        public String getLiveReason(){
            return liveReason;
        }

        public void setLiveReason(String liveReason) {
            this.liveReason = liveReason;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getResidpermitInfo() {
            return residpermitInfo;
        }

        public void setResidpermitInfo(int residpermitInfo) {
            this.residpermitInfo = residpermitInfo;
        }

        public long getApplyDate() {
            return applyDate;
        }

        public void setApplyDate(long applyDate) {
            this.applyDate = applyDate;
        }

        public int getPeriodValidity() {
            return periodValidity;
        }

        public void setPeriodValidity(int periodValidity) {
            this.periodValidity = periodValidity;
        }

        public int getWorkStatus() {
            return workStatus;
        }

        public void setWorkStatus(int workStatus) {
            this.workStatus = workStatus;
        }

        public int getLabourContract() {
            return labourContract;
        }

        public void setLabourContract(int labourContract) {
            this.labourContract = labourContract;
        }

        public String getProfession() {
            return profession;
        }

        public void setProfession(String profession) {
            this.profession = profession;
        }

        public String getTechnicalGrade() {
            return technicalGrade;
        }

        public void setTechnicalGrade(String technicalGrade) {
            this.technicalGrade = technicalGrade;
        }

        public String getSocialSecurity() {
            return socialSecurity;
        }

        public void setSocialSecurity(String socialSecurity) {
            this.socialSecurity = socialSecurity;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getCompanyAddress() {
            return companyAddress;
        }

        public void setCompanyAddress(String companyAddress) {
            this.companyAddress = companyAddress;
        }

        public String getCompanyPhone() {
            return companyPhone;
        }

        public void setCompanyPhone(String companyPhone) {
            this.companyPhone = companyPhone;
        }

        /**
         * maritalStatus is stored apart from the spouse and marital card fields, and nothing here
         * clears those when the status changes.
         */
        public int getMaritalStatus() {
            return maritalStatus;
        }

        public void setMaritalStatus(int maritalStatus) {
            this.maritalStatus = maritalStatus;
        }

        public String getSpouseName() {
            return spouseName;
        }

        public void setSpouseName(String spouseName) {
            this.spouseName = spouseName;
        }

        public String getSpouseIdcard() {
            return spouseIdcard;
        }

        public void setSpouseIdcard(String spouseIdcard) {
            this.spouseIdcard = spouseIdcard;
        }

        public String getSpouseAddress() {
            return spouseAddress;
        }

        public void setSpouseAddress(String spouseAddress) {
            this.spouseAddress = spouseAddress;
        }

        public int getMaritalCardType() {
            return maritalCardType;
        }

        public void setMaritalCardType(int maritalCardType) {
            this.maritalCardType = maritalCardType;
        }

        public String getMaritalCardNum() {
            return maritalCardNum;
        }

        public void setMaritalCardNum(String maritalCardNum) {
            this.maritalCardNum = maritalCardNum;
        }

        public String getMaritalCardCheckDate() {
            return maritalCardCheckDate;
        }

        public void setMaritalCardCheckDate(String maritalCardCheckDate) {
            this.maritalCardCheckDate = maritalCardCheckDate;
        }

        public String getMaritalCardValidDate() {
            return maritalCardValidDate;
        }

        public void setMaritalCardValidDate(String maritalCardValidDate) {
            this.maritalCardValidDate = maritalCardValidDate;
        }

        public int getContraceptionStatus() {
            return contraceptionStatus;
        }

        public void setContraceptionStatus(int contraceptionStatus) {
            this.contraceptionStatus = contraceptionStatus;
        }

        public String getOperationAddress() {
            return operationAddress;
        }

        public void setOperationAddress(String operationAddress) {
            this.operationAddress = operationAddress;
        }

        public String getOperationDate() {
            return operationDate;
        }

        public void setOperationDate(String operationDate) {
            this.operationDate = operationDate;
        }

        public String getConfiementDate() {
            return confiementDate;
        }

        public void setConfiementDate(String confiementDate) {
            this.confiementDate = confiementDate;
        }

        public int getPolicyStatus() {
            return policyStatus;
        }

        public void setPolicyStatus(int policyStatus) {
            this.policyStatus = policyStatus;
        }

        public String getRewardsPunishment() {
            return rewardsPunishment;
        }

        public void setRewardsPunishment(String rewardsPunishment) {
            this.rewardsPunishment = rewardsPunishment;
        }

        public int getSchedule() {
            return schedule;
        }

        public void setSchedule(int schedule) {
            this.schedule = schedule;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getCreator() {
            return creator;
        }

        public void setCreator(int creator) {
            this.creator = creator;
        }

        public long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(long createDate) {
            this.createDate = createDate;
        }

        public int getUpdator() {
            return updator;
        }

        public void setUpdator(int updator) {
            this.updator = updator;
        }

        public long getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(long updateDate) {
            this.updateDate = updateDate;
        }

        /**
         * A plain int with no effect inside this class; it reads whatever setDeleteFlag stored, 0
         * by default.
         */
        public int getDeleteFlag() {
            return deleteFlag;
        }

        public void setDeleteFlag(int deleteFlag) {
            this.deleteFlag = deleteFlag;
        }

        public List<FollowChildsInfo> getChildrenList() {
            return childrenList;
        }

        public void setChildrenList(List<FollowChildsInfo> childrenList) {
            this.childrenList = childrenList;
        }

        /**
         * The substation and police station accessors sit here after the rest but work like the
         * other nowAddress accessors, each changing only its own field.
         */
        public int getNowAddressSubstation() {
            return nowAddressSubstation;
        }

        public void setNowAddressSubstation(int nowAddressSubstation) {
            this.nowAddressSubstation = nowAddressSubstation;
        }

        public int getNowAddressPoliceStation() {
            return nowAddressPoliceStation;
        }

        public void setNowAddressPoliceStation(int nowAddressPoliceStation) {
            this.nowAddressPoliceStation = nowAddressPoliceStation;
        }
    }

}
