// Stand-in for the chat-list library (com.stfalcon.chatkit), which no registry serves: a message's author.
package com.stfalcon.chatkit.commons.models;

public interface IUser {

    String getId();

    String getName();

    String getAvatar();
}
