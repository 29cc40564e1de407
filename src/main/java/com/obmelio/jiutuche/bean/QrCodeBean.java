/*
 * Holds a status int and one ResultBean with image, nickname, QR code and invite code strings,
 * each stored exactly as given with no parsing.
 */
package com.obmelio.jiutuche.bean;

/**
 * 个人二维码
 */

public class QrCodeBean {
    private int Status;
    /**
     * Null until setResult runs.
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
        private String Image;
        private String NickName;
        /**
         * Kept as an opaque string; nothing here encodes, decodes or renders it.
         */
        private String QRCodeStr;
        private String InviteCode;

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

        public String getQRCodeStr() {
            return QRCodeStr;
        }

        public void setQRCodeStr(String QRCodeStr) {
            this.QRCodeStr = QRCodeStr;
        }

        public String getInviteCode() {
            return InviteCode;
        }

        /**
         * Assigns without this., which resolves because the parameter inviteCode differs in case
         * from the field InviteCode.
         */
        public void setInviteCode(String inviteCode) {
            InviteCode = inviteCode;
        }
    }
}
