/*
 * Holds a parsed ad response: a top-level entity whose adEntityList nests the ads, each with
 * picture, video or HTML creative fields, tracking URL lists and an optional click action. The
 * fields are filled by JSON binding, as the tests do with Gson, and code outside this package
 * reads them through the getters.
 */
package com.calbetor.sdk.common.ads.biz;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad JSON as a plain object; fields are named as the JSON keys. A list absent from the JSON
 * reads as empty.
 */
public class AdEntity {
    List<AdEntity> adEntityList;
    String mtype;
    List<String> pic;
    String video;
    String html;
    List<String> cm;
    List<String> creativeview;
    List<String> vm;
    /**
     * Null when the JSON has none, and AdActionHandler then does nothing on click.
     */
    AdAction ad_action;

    public List<AdEntity> getAdEntityList() {
        return orEmpty(adEntityList);
    }

    public String getMtype() {
        return mtype;
    }

    public List<String> getPic() {
        return orEmpty(pic);
    }

    public String getVideo() {
        return video;
    }

    public String getHtml() {
        return html;
    }

    public List<String> getCm() {
        return orEmpty(cm);
    }

    public List<String> getCreativeview() {
        return orEmpty(creativeview);
    }

    public List<String> getVm() {
        return orEmpty(vm);
    }

    public AdAction getAd_action() {
        return ad_action;
    }

    /**
     * Returns a fresh list on each call when the field is null, so adding to it never changes the
     * entity.
     */
    static <T> List<T> orEmpty(List<T> list) {
        return list != null ? list : new ArrayList<T>();
    }

    /**
     * What a click does: action "2" downloads url, any other action opens it.
     */
    public static class AdAction {
        String action;
        String url;

        public String getAction() {
            return action;
        }

        public String getUrl() {
            return url;
        }
    }
}
