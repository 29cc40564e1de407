/*
 * Holds a status int and one ResultBean grouping three parts: UserSimpleInfoBean with nickname,
 * image and a verified flag, UserWalletBean with Balance and MoneyToBeSettled, and UserProfitBean
 * with three profit amounts. Each part is null until its setter runs, so reading the balance goes
 * getResult, then getUserWallet, then getBalance, with a null possible at each step. No class here
 * implements Serializable.
 */
package com.obmelio.jiutuche.bean;

public class WalletData {

    private int Status;
    /**
     * Null until setResult is called.
     */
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
        private UserSimpleInfoBean UserSimpleInfo;
        private UserWalletBean UserWallet;
        private UserProfitBean UserProfit;

        public UserSimpleInfoBean getUserSimpleInfo() {
            return UserSimpleInfo;
        }

        public void setUserSimpleInfo(UserSimpleInfoBean UserSimpleInfo) {
            this.UserSimpleInfo = UserSimpleInfo;
        }

        public UserWalletBean getUserWallet() {
            return UserWallet;
        }

        public void setUserWallet(UserWalletBean UserWallet) {
            this.UserWallet = UserWallet;
        }

        public UserProfitBean getUserProfit() {
            return UserProfit;
        }

        public void setUserProfit(UserProfitBean UserProfit) {
            this.UserProfit = UserProfit;
        }

        public static class UserSimpleInfoBean {
            private String NickName;
            private String Image;
            /**
             * A separate field from the one of the same name in UserInfoBean, so the two objects
             * can hold different values.
             */
            private boolean IsVerifiedIdentity;

            public String getNickName() {
                return NickName;
            }

            public void setNickName(String NickName) {
                this.NickName = NickName;
            }

            public String getImage() {
                return Image;
            }

            public void setImage(String Image) {
                this.Image = Image;
            }

            /**
             * isIsVerifiedIdentity with setIsVerifiedIdentity gives the introspected property name
             * isVerifiedIdentity.
             */
            public boolean isIsVerifiedIdentity() {
                return IsVerifiedIdentity;
            }

            public void setIsVerifiedIdentity(boolean IsVerifiedIdentity) {
                this.IsVerifiedIdentity = IsVerifiedIdentity;
            }
        }

        public static class UserWalletBean {
            /**
             * Both amounts are doubles with no rounding; adding 0.1 and 0.2 yields
             * 0.30000000000000004 rather than 0.3, so shown totals need explicit rounding.
             */
            private double Balance;
            private double MoneyToBeSettled;

            public double getMoneyToBeSettled() {
                return MoneyToBeSettled;
            }

            public void setMoneyToBeSettled(double MoneyToBeSettled) {
                this.MoneyToBeSettled = MoneyToBeSettled;
            }

            public double getBalance() {
                return Balance;
            }

            public void setBalance(double Balance) {
                this.Balance = Balance;
            }
        }

        /**
         * Three separate amounts with no total field; any sum is left to the caller, with the same
         * double rounding behaviour.
         */
        public static class UserProfitBean {
            private double AsMarketManager;
            private double AsProjectManager;
            private double Rebate;

            public double getAsMarketManager() {
                return AsMarketManager;
            }

            public void setAsMarketManager(double AsMarketManager) {
                this.AsMarketManager = AsMarketManager;
            }

            public double getAsProjectManager() {
                return AsProjectManager;
            }

            public void setAsProjectManager(double AsProjectManager) {
                this.AsProjectManager = AsProjectManager;
            }

            public double getRebate() {
                return Rebate;
            }

            public void setRebate(double Rebate) {
                this.Rebate = Rebate;
            }
        }
    }
}
