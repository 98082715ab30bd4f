package data;

import java.io.Serializable;
import java.util.List;

import models.Media;

/**
 * A post of the club's social feed. date is "yyyy-MM-dd HH:mm:ss"; media may be empty for a
 * text-only post. Serializable so it can travel in an Intent.
 */
public class TweetResultData implements Serializable {
    private long id;
    private String authorAccount, authorName, authorImageUrl = "", text, date;
    private List<Media> media;

    //region Getters

    public long getId() {
        return id;
    }

    public String getAuthorAccount() {
        return authorAccount;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorImageUrl() {
        return authorImageUrl;
    }

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }

    public List<Media> getMedia() {
        return media;
    }

    //endregion
}
