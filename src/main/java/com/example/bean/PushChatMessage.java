/*
 * Holds the server URL, port and to/from names of a pushed chat message inside an outer holder,
 * and builds jid strings from them. Jids join a name and serverUrl with '@', and ids with a port
 * add '@' and the port, the same serverUrl@port form as ServerInfo.getServerId.
 */
package com.example.bean;

public class PushChatMessage {

    private PushMessageBean pushMessage;

    public PushMessageBean getPushMessage() {
        return pushMessage;
    }

    public void setPushMessage(PushMessageBean pushMessage) {
        this.pushMessage = pushMessage;
    }

    @Override
    public String toString() {
        return "PushChatMessage{" +
                "pushMessage=" + pushMessage +
                '}';
    }

    public static class PushMessageBean {

        private String serverUrl;
        private int serverPort;
        private String to;
        private String from;

        public String getServerUrl() {
            return serverUrl;
        }

        public void setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
        }

        public int getServerPort() {
            return serverPort;
        }

        public void setServerPort(int serverPort) {
            this.serverPort = serverPort;
        }

        public String getTo() {
            return to;
        }

        public void setTo(String to) {
            this.to = to;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getToJid() {

            return to + "@" + serverUrl;
        }

        public String getFromJid() {

            return from + "@" + serverUrl;
        }

        /**
         * Any sender containing an underscore counts as a room. from must be non-null here,
         * because contains is called on it.
         */
        public boolean isRoom(){
            return from.contains("_");
        }
        public String getServerId(){
            return serverUrl + "@" + serverPort;
        }
        public String getFromJidAndPort() {
            if (isRoom()) {
                return Room.combinationRoomJidAndPort(from, serverUrl, serverPort);
            } else {
                return getFromJid() + "@" + serverPort;
            }
        }

        @Override
        public String toString() {
            return "PushMessageBean{" +
                    "serverUrl='" + serverUrl + '\'' +
                    ", serverPort=" + serverPort +
                    ", to='" + to + '\'' +
                    ", from='" + from + '\'' +
                    '}';
        }
    }
}
