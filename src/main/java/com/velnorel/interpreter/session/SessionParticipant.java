package com.velnorel.interpreter.session;

import com.stfalcon.chatkit.commons.models.IUser;

/**
 * A member of a session as the chat shows it. The avatar is a short text that the screens'
 * ImageLoader draws.
 */
public class SessionParticipant implements IUser {

    private String id;
    private String name;
    private String avatar;

    public SessionParticipant(String id, String name, String avatar) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }
}
