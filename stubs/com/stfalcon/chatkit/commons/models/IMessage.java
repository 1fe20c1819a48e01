// Stand-in for the chat-list library (com.stfalcon.chatkit), which no registry serves: a message of the list.
package com.stfalcon.chatkit.commons.models;

import java.util.Date;

public interface IMessage {

    String getId();

    String getText();

    IUser getUser();

    Date getCreatedAt();
}
