package com.fenmemex.dmclient.api;

public class CmRulesDetails {
    /**
     * These statics are not final, so any code can change them for all users; compare against them
     * only and do not assign.
     */
    public static int CMRULES_CREATE = 1;

    public static int CMRULES_EXTRACT = 2;

    public static int CMRULES_ACTION = 3;

    public static int CMRULES_STRUCTURE = 4;

    // cm rules required
    public static int NO_REQUEST = 0; // no operations requiring cm are
                                        // required

    public static int RULES_REQUEST = 1; // only cm operations involved in the
                                            // rules are needed

    public static int ANY_REQUEST = 2; // requirecm must be true; any operation
                                        // is allowed including direct object
                                        // access

    // result code bit definitions
    /* bit flags */
    public static final int OK = 0; // No problems

    /**
     * The result codes are distinct powers of two and may be combined; for example 1 | 8 = 9 means
     * a bad relationship and a bad phase together.
     */
    public static final int INVALID_RELATIONSHIP = 1; // The relationship is not

                                                        // valid in this database

                                                        // component

    public static final int INVALID_PROJECT = 2; // The object has a dependency

                                                    // on an object outside the

                                                    // extraction range

    public static final int RULES_ENABLEMENT_CONFLICT = 4; // The TR is

                                                            // associated with

                                                            // node(s) with

                                                            // different cmrules

    public static final int INVALID_PHASE = 8; // The state is not valid for

                                                // direct checkin

    public static abstract class Input {
        /**
         * The code is the operation kind, one of CMRULES_CREATE, EXTRACT, ACTION or STRUCTURE; the
         * constructor is protected so only subclasses can build an input.
         */
        private int code;

        protected Input(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }

    /**
     * Item is used for extract inputs and state for action inputs, so the unused one may be null.
     */
    public static class RevisionInput extends Input {
        /** For extract */
        private ItemRevision Item;

        /** for action */
        private String state;

        public RevisionInput(ItemRevision Item, int code, String state) {
            super(code);
            this.Item = Item;
            this.state = state;
        }

        public ItemRevision getItem() {
            return Item;
        }

        public void setItem(ItemRevision item) {
            Item = item;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }

    public static class DetailsInput extends Input {
        private ItemRevisionDetails Item;

        public DetailsInput(ItemRevisionDetails Item, int code) {
            super(code);
            this.Item = Item;
        }

        public ItemRevisionDetails getItem() {
            return Item;
        }

        public void setItem(ItemRevisionDetails item) {
            Item = item;
        }
    }

    /**
     * Request for CM permissions
     */
    public static class CMRequest {
        private String Request;

        private int code;

        public CMRequest(String request, int code) {
            Request = request;
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getRequest() {
            return Request;
        }

        public void setRequest(String request) {
            Request = request;
        }
    }

    /**
     * The no-argument form leaves required at 0, which isRequired reads as not required, and
     * leaves requestData null.
     */
    public static class CMResult {
        private int required;

        private CMRequest[] requestData;

        public CMResult() {

        }

        public CMResult(int required, CMRequest[] requestData) {
            this.required = required;
            this.requestData = requestData;
        }

        public CMRequest[] getRequestData() {
            return requestData;
        }

        public void setRequestData(CMRequest[] requestData) {
            this.requestData = requestData;
        }

        /**
         * Any non-zero value counts as required, so both RULES_REQUEST and ANY_REQUEST give true.
         */
        public boolean isRequired() {
            return required != 0;
        }

        public int getRequired() {
            return required;
        }

        public void setRequired(int required) {
            this.required = required;
        }
    }
}
