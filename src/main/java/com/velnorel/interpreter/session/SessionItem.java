/*
 * Presents one interpreter session as a dialog for the chat library, holding its name, ids,
 * participants and most recent sentence. The library reads it through the interface getters and
 * may replace the last sentence through setLastMessage.
 */
package com.velnorel.interpreter.session;

import com.stfalcon.chatkit.commons.models.IDialog;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.IUser;

import java.util.List;

public class SessionItem implements IDialog{

    private String sessionName;
    /**
     * Returned as the dialog id; sessionViewID is a separate value exposed only through
     * getSessionViewID.
     */
    private String sessionID;
    private String sessionViewID;

    private SentenceItem lastSentence;
    private List<SessionParticipant> participants;

    public SessionItem(String sessionName, String sessionID, String sessionViewID, SentenceItem lastSentence, List<SessionParticipant> participants){
        this.sessionName = sessionName;
        this.sessionID = sessionID;
        this.sessionViewID = sessionViewID;

        this.lastSentence = lastSentence;
        this.participants = participants;
    }

    @Override
    public String getId() {
        return sessionID;
    }

    /**
     * Every session returns the same fixed image address, whatever its name or participants.
     */
    @Override
    public String getDialogPhoto() {
        return "http://img11.weikeimg.com/data/uploads/2016/09/08/15708495957d0d1a599552.png";
    }

    @Override
    public String getDialogName() {
        return sessionName;
    }

    /**
     * The list given to the constructor is returned as it is, so changes made through either
     * reference are shared.
     */
    @Override
    public List<? extends IUser> getUsers() {
        return participants;
    }

    @Override
    public IMessage getLastMessage() {
        return lastSentence;
    }

    /**
     * The message must be a SentenceItem; any other IMessage makes the cast throw
     * ClassCastException.
     */
    @Override
    public void setLastMessage(IMessage message) {
        lastSentence = (SentenceItem) message;
    }

    /**
     * Always zero, since no read state is kept.
     */
    @Override
    public int getUnreadCount() {
        return 0;
    }

    public String getSessionViewID(){
        return sessionViewID;
    }
}
