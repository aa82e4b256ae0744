/*
 * Holds the JSON payload that ParentJsBridge.postNotify parses with Gson: a command string
 * compared with CMD_UPDATE or CMD_DELETE, and an infos object carrying the id and name of the
 * entry to change.
 */
package com.soldelix.littlememory.parent.model;

public class ParentNotifyItem {

    public static final String CMD_UPDATE = "update";
    public static final String CMD_DELETE = "delete";

    private String command;
    private InfosBean infos;
    /**
     * Filled in by Gson along with the other fields, but postNotify never reads it.
     */
    private int isUpdateDB;

    public String getCommand() {
        return command;
    }

    public InfosBean getInfos() {
        return infos;
    }

    public int getIsUpdateDB() {
        return isUpdateDB;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setInfos(InfosBean infos) {
        this.infos = infos;
    }

    public void setIsUpdateDB(int isUpdateDB) {
        this.isUpdateDB = isUpdateDB;
    }

    public static class InfosBean {

        private String name;
        private String id;

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
