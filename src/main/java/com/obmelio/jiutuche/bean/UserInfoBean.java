/*
 * Holds a status int and one ResultBean describing a user: image, nickname, phone, contact and
 * invite strings, five int counters, five boolean flags and a real-name string. Primitive fields
 * read 0 or false when unset and strings read null, so an absent flag cannot be told apart from an
 * explicit false. None of these classes implements Serializable.
 */
package com.obmelio.jiutuche.bean;

public class UserInfoBean {
    private int Status;
    private ResultBean Result;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public ResultBean getResult() {
        return Result;
    }

    public void setResult(ResultBean Result) {
        this.Result = Result;
    }

    public static class ResultBean {
        private String Image;
        private String NickName;
        private String Phone;
        private String PlatContactPhone;
        private String PromoterInviteCode;

        /**
         * Five independent int counters with no range check; each reads 0 until set, and there is
         * no sum or array view over them.
         */
        private int Count0;
        private int Count1;
        private int Count2;
        private int Count3;
        private int Count4;

        /**
         * This flag's accessors are isNickNameChanged and setNickNameChanged, not the isIs form,
         * so introspection exposes it as the property nickNameChanged.
         */
        private boolean IsNickNameChanged;
        private boolean IsVerifiedIdentity;//是否实名认证
        private boolean IsPayPasswordSeted;//是否设置提现密码
        private boolean IsBindPromoter;//是否绑定推广
        /**
         * isProjectManager and setProjectManager expose this as property projectManager, while
         * isIsVerifiedIdentity, isIsPayPasswordSeted and isIsBindPromoter expose
         * isVerifiedIdentity, isPayPasswordSeted and isBindPromoter.
         */
        private boolean IsProjectManager;//是否项目经理


        /**
         * Kept apart from NickName; each has its own setter and nothing here keeps them in step.
         */
        private String RealName;//真实姓名

        public String getImage() {
            return Image;
        }

        public void setImage(String Image) {
            this.Image = Image;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public int getCount0() {
            return Count0;
        }

        public void setCount0(int Count0) {
            this.Count0 = Count0;
        }

        public int getCount1() {
            return Count1;
        }

        public void setCount1(int Count1) {
            this.Count1 = Count1;
        }

        public int getCount2() {
            return Count2;
        }

        public void setCount2(int Count2) {
            this.Count2 = Count2;
        }

        public int getCount3() {
            return Count3;
        }

        public void setCount3(int Count3) {
            this.Count3 = Count3;
        }

        public int getCount4() {
            return Count4;
        }

        public void setCount4(int Count4) {
            this.Count4 = Count4;
        }

        /**
         * Nothing here requires RealName to be set when this flag is true.
         */
        public boolean isIsVerifiedIdentity() {
            return IsVerifiedIdentity;
        }

        public void setIsVerifiedIdentity(boolean IsVerifiedIdentity) {
            this.IsVerifiedIdentity = IsVerifiedIdentity;
        }

        public String getRealName() {
            return RealName;
        }

        public void setRealName(String RealName) {
            this.RealName = RealName;
        }

        public boolean isIsPayPasswordSeted() {
            return IsPayPasswordSeted;
        }

        public void setIsPayPasswordSeted(boolean IsPayPasswordSeted) {
            this.IsPayPasswordSeted = IsPayPasswordSeted;
        }

        public boolean isIsBindPromoter() {
            return IsBindPromoter;
        }

        public void setIsBindPromoter(boolean IsBindPromoter) {
            this.IsBindPromoter = IsBindPromoter;
        }

        public String getPromoterInviteCode() {
            return PromoterInviteCode;
        }

        /**
         * Assigns without this., relying on the case difference between promoterInviteCode and
         * PromoterInviteCode; the same holds for the phone, nickname-changed, contact-phone and
         * project-manager setters below.
         */
        public void setPromoterInviteCode(String promoterInviteCode) {
            PromoterInviteCode = promoterInviteCode;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String phone) {
            Phone = phone;
        }

        public boolean isNickNameChanged() {
            return IsNickNameChanged;
        }

        public void setNickNameChanged(boolean nickNameChanged) {
            IsNickNameChanged = nickNameChanged;
        }

        public String getPlatContactPhone() {
            return PlatContactPhone;
        }

        public void setPlatContactPhone(String platContactPhone) {
            PlatContactPhone = platContactPhone;
        }

        public boolean isProjectManager() {
            return IsProjectManager;
        }

        public void setProjectManager(boolean projectManager) {
            IsProjectManager = projectManager;
        }
    }
}
