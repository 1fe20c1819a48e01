/*
 * Holds one sentence of a session for the chat library's message model: the recognized original,
 * its translation, the target language, the creation time and the speaker. The library reads it
 * through the interface getters, while getTranslatedText serves callers that know this concrete
 * type.
 */
package com.velnorel.interpreter.session;

import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.IUser;

import java.util.Date;

public class SentenceItem implements IMessage {

    private String sentenceID;
    private String sentenceTranslated;
    private String sentenceRecognized;
    private String translatedTargetLanguage;

    private Date createdAt;
    private SessionParticipant sender;

    public SentenceItem(String sentenceID, String sentenceTranslated, String sentenceRecognized, String translatedTargetLanguage, Date createdAt, SessionParticipant sender) {
        this.sentenceID = sentenceID;
        this.sentenceTranslated = sentenceTranslated;
        this.sentenceRecognized = sentenceRecognized;
        this.translatedTargetLanguage = translatedTargetLanguage;
        this.createdAt = createdAt;
        this.sender = sender;
    }

    @Override
    public String getId() {
        return sentenceID;
    }

    /**
     * The chat text is the recognized original, not the translation; callers wanting the
     * translated sentence must use getTranslatedText.
     */
    @Override
    public String getText() {
        return sentenceRecognized;
    }

    public String getTranslatedText() {
        return sentenceTranslated;
    }

    /**
     * sender is declared as SessionParticipant but returned as IUser, so that type must implement
     * IUser for this to compile.
     */
    @Override
    public IUser getUser() {
        return sender;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }
}
