/*
 * Holds one interpreter session's record as plain mutable fields: numeric session and creator IDs,
 * a view ID, mode, session name, source and target language codes, creation time, creator name and
 * a created-by-self flag. Values come in through the all-argument constructor, or through the
 * no-argument constructor followed by setters, and nothing is validated or derived. OuterItem
 * reads the view ID from the instance SessionManager.get() returns and formats it into its header
 * labels.
 */
package com.velnorel.interpreter.entity;

import java.sql.Timestamp;

public class InterpreterSession {

    private long sessionId;

    private String viewId;

    private String mode;

    private String sessionname;

    private String fromlang;

    private String tolang;

    private Timestamp creatortime;

    private String creatorname;

    private long creatorid;

    private boolean iscreatedbyself;

    /**
     * Copies each argument into its matching field. The parameter order puts both language codes
     * between the session name and the creation time, so positional calls must follow it exactly.
     */
    public InterpreterSession(long sessionId
            , String viewId, String mode, String sessionname, String fromlang
            , String tolang, Timestamp creatortime, String creatorname
            , long creatorid, boolean iscreatedbyself) {
        this.sessionId = sessionId;
        this.viewId = viewId;
        this.mode = mode;
        this.sessionname = sessionname;
        this.fromlang = fromlang;
        this.tolang = tolang;
        this.creatortime = creatortime;
        this.creatorname = creatorname;
        this.creatorid = creatorid;
        this.iscreatedbyself = iscreatedbyself;
    }

    /**
     * Leaves both numeric IDs at 0, the flag false and every reference field null until the
     * setters run.
     */
    public InterpreterSession(){}

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public String getViewId(){
        return viewId;
    }

    public void setViewId(String viewId){
        this.viewId = viewId;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getFromlang() {
        return fromlang;
    }

    public void setFromlang(String fromlang) {
        this.fromlang = fromlang;
    }

    public String getTolang() {
        return tolang;
    }

    public void setTolang(String tolang) {
        this.tolang = tolang;
    }

    public Timestamp getCreatortime() {
        return creatortime;
    }

    public void setCreatortime(Timestamp creatortime) {
        this.creatortime = creatortime;
    }

    public String getCreatorname() {
        return creatorname;
    }

    public void setCreatorname(String creatorname) {
        this.creatorname = creatorname;
    }

    public long getCreatorid() {
        return creatorid;
    }

    public void setCreatorid(long creatorid) {
        this.creatorid = creatorid;
    }

    /**
     * Keeps the bean-style is-prefix in front of the field name, which is why the prefix appears
     * twice.
     */
    public boolean isIscreatedbyself() {
        return iscreatedbyself;
    }

    public void setIscreatedbyself(boolean iscreatedbyself) {
        this.iscreatedbyself = iscreatedbyself;
    }

    public String getSessionname() {
        return sessionname;
    }

    public void setSessionname(String sessionname) {
        this.sessionname = sessionname;
    }
}
