/*
 * Holds a parsed push message with its nested content, aps alert and instant-message data parts.
 * It is marked @Keep and turned into JSON text by toString. Several string getters, and the
 * getters for the content, aps and alert objects, replace a null field with an empty string or a
 * new object on first read and store it there, so reading also writes. The ImDataBean getters,
 * pushFrom, and the top-level type, isJumpTc, imWpushsource and data getters return fields exactly
 * as stored, possibly null.
 */
package com.dortefen.town.supportor.push.bean;

import androidx.annotation.Keep;

import com.dortefen.lib.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

@Keep
public class WBUTownPushMessage {

    /**
     * content : {"aidata":"","batchId":"10498273","content":"设备可以登录，本机为游客身份，已保存oauthToken","infoId":"998010498273","type":0,"pushFrom":1}
     * aps : {"alert":{"body":"body","title":"title"}}
     * eventtracking :
     * pushsource : 1
     * data : {"sender_id":"","sender_source":"","to_id":"","to_source":"","msg_id":"","msg_type":""}
     * type: "msg"
     */
    @Keep
    public static class ContentBean {
        /**
         * 公共参数，目前6个
         * */
        private List<String> publicLogParams;

        /**
         * 不固定，可能存在也可能不存在
         */
        private String aidata;
        /**
         * Filled from content.batchId. Its getter turns null into an empty string and keeps it.
         */
        private String batchId;
        private String content;
        private String infoId;
        /**
         * type : 1 -- 信息推送
         */
        private int type;
        /**
         * Set through setPushfrom. Unlike aidata, batchId, content and infoId, its getter returns
         * null when the field is unset.
         */
        private String pushFrom;

        public String getPushfrom() {
            return pushFrom;
        }

        public void setPushfrom(String pushfrom) {
            this.pushFrom = pushfrom;
        }

        public List<String> getPublicLogParams() {
            // A null or empty list is replaced by six empty strings and kept, so a caller indexing
            // 0 to 5 finds entries. A non-empty list shorter than six is returned as it is.
            if (publicLogParams == null || publicLogParams.size() <= 0) {
                List<String> log = new ArrayList<>();
                log.add("");
                log.add("");
                log.add("");
                log.add("");
                log.add("");
                log.add("");
                publicLogParams = new ArrayList<>(log);
            }
            return publicLogParams;
        }

        public void setPublicLogParams(List<String> publicLogParams) {
            this.publicLogParams = publicLogParams;
        }

        public String getAidata() {
            if (aidata == null) {
                aidata = "";
            }
            return aidata;
        }

        public void setAidata(String aidata) {
            this.aidata = aidata;
        }

        public String getBatchId() {
            if (batchId == null) {
                batchId = "";
            }
            return batchId;
        }

        public void setBatchId(String batchId) {
            this.batchId = batchId;
        }

        public String getContent() {
            if (content == null){
                content = "";
            }
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getInfoId() {
            if (infoId == null){
                infoId = "";
            }
            return infoId;
        }

        public void setInfoId(String infoId) {
            this.infoId = infoId;
        }

        /**
         * Reads the field directly and returns 0 when it is null or not a valid int. For example,
         * 998010498273 is beyond the int range, fails to parse and gives 0, while
         * getInfoIdLongValue returns it intact.
         */
        public Integer getInfoIdIntegerValue(){
            Integer integer = null;
            if (infoId != null) {
                try{
                    integer =  Integer.valueOf(infoId);
                } catch (Exception e) {
                }
            }

            return integer == null ? 0 :integer;
        }

        /**
         * Any value that Long.valueOf rejects, such as one with a decimal point or surrounding
         * spaces, gives 0L.
         */
        public Long getInfoIdLongValue(){
            Long longValue = null;
            if (infoId != null) {
                try{
                    longValue =  Long.valueOf(infoId);
                } catch (Exception e) {
                }
            }

            return longValue == null ? 0L :longValue;
        }

        /**
         * A float keeps only about seven significant digits, so a long id such as 998010498273
         * comes back rounded.
         */
        public Float getInfoIdFloatValue(){
            Float floatValue = null;
            if (infoId != null) {
                try{
                    floatValue =  Float.valueOf(infoId);
                } catch (Exception e) {
                }
            }

            return floatValue == null ? 0.0f :floatValue;
        }

        /**
         * A double represents integers up to 2^53 exactly, so an id like 998010498273 survives.
         * Unparsable text gives 0.0.
         */
        public Double getInfoIdDoubleValue(){
            Double doubleValue = null;
            if (infoId != null) {
                try{
                    doubleValue =  Double.valueOf(infoId);
                } catch (Exception e) {
                }
            }

            return doubleValue == null ? 0.0 :doubleValue;
        }

        /**
         * 0 when unset. The parser sets 1 for msg payloads and otherwise copies content.type.
         */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Null until it is set or first read through getContent, which then creates an empty bean.
     */
    private ContentBean content;

    public ContentBean getContent() {
        if (content == null){
            content = new ContentBean();

        }
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * alert : {"body":"body","title":"title"}
     */
    @Keep
    public static class ApsBean {

        /**
         * Null until it is set or first read through getAlert, which creates and keeps an empty
         * AlertBean.
         */
        private AlertBean alert;

        public AlertBean getAlert() {
            if (alert == null){
                alert = new AlertBean();
            }
            return alert;
        }

        public void setAlert(AlertBean alert) {
            this.alert = alert;
        }

        public static class AlertBean {
            /**
             * body : body
             * title : title
             */

            private String body;
            /**
             * Like body, it becomes an empty string on first read when null.
             */
            private String title;

            public String getBody() {
                if (body == null){
                    body = "";
                }
                return body;
            }

            public void setBody(String body) {
                this.body = body;
            }

            public String getTitle() {
                if (title == null){
                    title = "";
                }
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }

    /**
     * Instant-message addressing taken from the payload's data object. The parser fills the sender
     * and receiver ids and sources plus the message id and type, and leaves the device ids and
     * show_type null.
     */
    @Keep
    public static class ImDataBean {
        /**
         * 消息的唯一id
         */
        private String msg_id;
        /**
         * 消息的类型
         */
        private int msg_type;
        /**
         * 发送者关联的device id
         */
        private String sender_device_id;
        /**
         * 发送者id
         */
        private String sender_id;
        /**
         * 发送者的客户端类型
         */
        private int sender_source;
        /**
         * 展示的类型
         */
        private String show_type;
        /**
         * 接收者关联的device id
         */
        private String to_device_id;
        /**
         * 接受者id
         */
        private String to_id;
        /**
         * 接受者的目标客户端类型
         */
        private int to_source;

        /**
         * Package-private fields with no accessors in this class.
         */
        String source;
        String user;

        public String getMsg_id() {
            return msg_id;
        }

        public void setMsg_id(String msg_id) {
            this.msg_id = msg_id;
        }

        public int getMsg_type() {
            return msg_type;
        }

        public void setMsg_type(int msg_type) {
            this.msg_type = msg_type;
        }

        public String getSender_device_id() {
            return sender_device_id;
        }

        public void setSender_device_id(String sender_device_id) {
            this.sender_device_id = sender_device_id;
        }

        public String getSender_id() {
            return sender_id;
        }

        public void setSender_id(String sender_id) {
            this.sender_id = sender_id;
        }

        public int getSender_source() {
            return sender_source;
        }

        public void setSender_source(int sender_source) {
            this.sender_source = sender_source;
        }

        public String getShow_type() {
            return show_type;
        }

        public void setShow_type(String show_type) {
            this.show_type = show_type;
        }

        public String getTo_device_id() {
            return to_device_id;
        }

        public void setTo_device_id(String to_device_id) {
            this.to_device_id = to_device_id;
        }

        public String getTo_id() {
            return to_id;
        }

        public void setTo_id(String to_id) {
            this.to_id = to_id;
        }

        public int getTo_source() {
            return to_source;
        }

        public void setTo_source(int to_source) {
            this.to_source = to_source;
        }
    }

    /**
     * eventtracking and pushsource come from top-level fields of non-msg payloads.
     * PushMessageParser never sets type or imWpushsource.
     */
    private String eventtracking;
    private int pushsource;
    private ImDataBean data;
    private ApsBean aps;
    private String type;
    private String imWpushsource;
    /**
     * 是否跳转
     */
    private String isJumpTc;

    /**
     * Returns null when the payload had no data object, unlike getContent and getAps, which never
     * return null.
     */
    public ImDataBean getData() {
        return data;
    }

    public void setData(ImDataBean data) {
        this.data = data;
    }

    public String getType(){
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsJumpTc() {
        return isJumpTc;
    }

    public void setIsJumpTc(String isJumpTc) {
        this.isJumpTc = isJumpTc;
    }

    /**
     * Creates and keeps an empty ApsBean on first read, so getAps().getAlert().getTitle() returns
     * an empty string on a message without aps.
     */
    public ApsBean getAps() {
        if (aps == null){
            aps = new ApsBean();
        }
        return aps;
    }

    public void setAps(ApsBean aps) {
        this.aps = aps;
    }

    /**
     * Turns null into an empty string and stores it, so the field is no longer null after the
     * first read.
     */
    public String getEventtracking() {
        if (eventtracking == null){
            eventtracking = "";
        }
        return eventtracking;
    }

    public void setEventtracking(String eventtracking) {
        this.eventtracking = eventtracking;

    }

    public int getPushsource() {
        return pushsource;
    }

    public void setPushsource(int pushsource) {
        this.pushsource = pushsource;
    }

    public void setImWpushsource(String imWpushsource) {
        this.imWpushsource = imWpushsource;
    }

    public String getImWpushsource() {
        return imWpushsource;
    }

    @Override
    public String toString() {
        // Passes the whole message to JsonUtils to get its JSON text form.
        return JsonUtils.toJson(this);
    }

}
