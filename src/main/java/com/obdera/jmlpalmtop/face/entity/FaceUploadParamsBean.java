package com.obdera.jmlpalmtop.face.entity;

/**
 * Answer of the upload-parameter request: where and with which signed fields the face photo is
 * uploaded.
 */
public class FaceUploadParamsBean {

    private String code;
    private PicParamBean picParam;

    public String getCode() {
        return code;
    }

    public PicParamBean getPicParam() {
        return picParam;
    }

    public static class PicParamBean {
        private String fileServerUrl;
        private String time;
        private String origin;
        private String securecode;

        public String getFileServerUrl() {
            return fileServerUrl;
        }

        public String getTime() {
            return time;
        }

        public String getOrigin() {
            return origin;
        }

        public String getSecurecode() {
            return securecode;
        }
    }
}
