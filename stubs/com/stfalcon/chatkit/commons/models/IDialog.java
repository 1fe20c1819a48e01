// Stand-in for the chat-list library (com.stfalcon.chatkit), which no registry serves: a conversation.
package com.stfalcon.chatkit.commons.models;

import java.util.List;

public interface IDialog {

    String getId();

    String getDialogPhoto();

    String getDialogName();

    List<? extends IUser> getUsers();

    IMessage getLastMessage();

    void setLastMessage(IMessage message);

    int getUnreadCount();
}
