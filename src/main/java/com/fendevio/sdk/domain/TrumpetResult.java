/*
 * Data holder with a status code and a message, plus a nested DataBean that describes one entry:
 * username, three nickname fields, sign, login time and status. Every field is a string and is
 * reached only through getters and setters, and no value is converted or checked. The outer class
 * has no field that holds a DataBean, so callers create and pass DataBean objects on their own.
 */
package com.fendevio.sdk.domain;

/**
 * 小号列表的返回状态和小号信息
 */
public class TrumpetResult {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * An entry record that is independent of the outer result. Being static, it can be created
     * without a TrumpetResult.
     */
    public static class DataBean {

        private String username;
        private String nickname;
        private String nickname1;
        private String nickname2;
        private String sign;
        /**
         * The login time is kept as a raw string and is never parsed here.
         */
        private String login_time;
        private String status;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getNickname1() {
            return nickname1;
        }

        public void setNickname1(String nickname1) {
            this.nickname1 = nickname1;
        }

        public String getNickname2() {
            return nickname2;
        }

        public void setNickname2(String nickname2) {
            this.nickname2 = nickname2;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getLogin_time() {
            return login_time;
        }

        public void setLogin_time(String login_time) {
            this.login_time = login_time;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
