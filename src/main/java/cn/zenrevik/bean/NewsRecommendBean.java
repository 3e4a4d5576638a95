package cn.zenrevik.bean;

import java.util.List;

/** A news recommendation: its id, name and the books (news programs) it holds. */
public class NewsRecommendBean {
    private long id;
    private String name;
    private List<BookBean> news;

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNews(List<BookBean> news) {
        this.news = news;
    }
}
