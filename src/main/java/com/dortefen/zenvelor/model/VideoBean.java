/*
 * Holds the parsed JSON of a video detail page as a tree of plain fields that Gson fills by
 * reflection, so each field name is its JSON key and the getters only read values back. The top
 * level carries the head video to play, a list of DataBean row blocks and a list of bottom bar
 * entries. The row beans extend IVideoItem and name their row kind through getTag. Every other
 * class in the tree declares Serializable itself. Keys missing from the JSON leave strings, lists
 * and nested beans null, booleans false and ints 0.
 */
package com.dortefen.zenvelor.model;

import java.io.Serializable;
import java.util.List;

/**
 * Video detail page data (Gson): the head video, the rows below it and the bottom bar.
 */
public class VideoBean implements Serializable {
    private String infoid;
    private String type;
    private String contenttype;
    /**
     * Page-level log string; the head video, description rows, related entries and bottom share
     * each carry their own params as well.
     */
    private String params;
    private boolean istoutiao;
    private HeadvideoBean headvideo;
    /**
     * Blocks in JSON order, or null rather than empty when the key is absent, so callers must
     * check before iterating.
     */
    private List<DataBean> data;
    /**
     * Follows the same null rule as data; each entry holds the collect and share settings of the
     * bottom bar.
     */
    private List<BottomDataBean> bottomData;

    public String getInfoid() {
        return infoid;
    }

    public String getType() {
        return type;
    }

    public String getContenttype() {
        return contenttype;
    }

    public String getParams() {
        return params;
    }

    public boolean isIstoutiao() {
        return istoutiao;
    }

    public HeadvideoBean getHeadvideo() {
        return headvideo;
    }

    public List<DataBean> getData() {
        return data;
    }

    public List<BottomDataBean> getBottomData() {
        return bottomData;
    }

    /** The video to play, also the protocol of /core/video. */
    public static class HeadvideoBean implements Serializable {
        private String url;
        private String title;
        private String picurl;
        /**
         * All three flags read false when their keys are absent.
         */
        private boolean autoplay;
        private boolean hideTitle;
        private boolean hideRotateButton;
        /**
         * Log string of the head video, separate from the page-level params of VideoBean.
         */
        private String params;
        private String pagetype;
        private String cateid;
        private String actiontype;
        /**
         * Share card of the head video, with the same fields as BottomDataBean.VideoShareBean
         * except params.
         */
        private VideoshareBean videoshare;

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getPicurl() {
            return picurl;
        }

        public boolean isAutoplay() {
            return autoplay;
        }

        public boolean isHideTitle() {
            return hideTitle;
        }

        public boolean isHideRotateButton() {
            return hideRotateButton;
        }

        public String getParams() {
            return params;
        }

        public String getPagetype() {
            return pagetype;
        }

        public String getCateid() {
            return cateid;
        }

        public String getActiontype() {
            return actiontype;
        }

        public VideoshareBean getVideoshare() {
            return videoshare;
        }

        public static class VideoshareBean implements Serializable {
            private String title;
            private String content;
            private String url;
            private String placeholder;
            private String shareto;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getUrl() {
                return url;
            }

            public String getPlaceholder() {
                return placeholder;
            }

            public String getShareto() {
                return shareto;
            }
        }
    }

    /** One block of rows: a description, a gap, related videos. */
    public static class DataBean implements Serializable {
        /**
         * Gson fills whichever of the three keys the block's JSON holds and leaves the others
         * null, so any of these getters may return null.
         */
        private VideodescBean videodesc;
        /**
         * The underscore matches the JSON key section_gap, because Gson uses field names as keys
         * by default.
         */
        private SectionGapBean section_gap;
        private RelativerecBean relativerec;

        public VideodescBean getVideodesc() {
            return videodesc;
        }

        public SectionGapBean getSection_gap() {
            return section_gap;
        }

        public RelativerecBean getRelativerec() {
            return relativerec;
        }

        /** Title, views and the up/down votes ("count,suffix"). */
        public static class VideodescBean extends IVideoItem {
            private String desctitle;
            private String scanned;
            /**
             * Vote text in "count,suffix" form: Analytics.split turns "128,up" into {"128", "up"}
             * and gives null when the comma is missing.
             */
            private String support;
            private String notsupport;
            private String supporturl;
            private String notsupporturl;
            private String supporttype;
            private String params;

            @Override
            public String getTag() {
                // Each tag equals the key its bean comes under in DataBean's JSON, except
                // relativerec_contents, which marks the entries inside a relativerec block.
                return "videodesc";
            }

            public String getDesctitle() {
                return desctitle;
            }

            public String getScanned() {
                return scanned;
            }

            public String getSupport() {
                return support;
            }

            /**
             * The tree has only three setters: this one, setNotsupport and setSupporttype. Only
             * these vote fields can be rewritten after parsing, for example with a new count.
             * Every other value stays as Gson set it.
             */
            public void setSupport(String support) {
                this.support = support;
            }

            public String getNotsupport() {
                return notsupport;
            }

            public void setNotsupport(String notsupport) {
                this.notsupport = notsupport;
            }

            public String getSupporturl() {
                return supporturl;
            }

            public String getNotsupporturl() {
                return notsupporturl;
            }

            public String getSupporttype() {
                return supporttype;
            }

            public void setSupporttype(String supporttype) {
                this.supporttype = supporttype;
            }

            public String getParams() {
                return params;
            }
        }

        public static class SectionGapBean extends IVideoItem {
            private String color;
            /**
             * Read as 0 when the key is absent.
             */
            private int height;

            @Override
            public String getTag() {
                return "section_gap";
            }

            public String getColor() {
                return color;
            }

            public int getHeight() {
                return height;
            }
        }

        /** Heading of the related videos, with the videos. */
        public static class RelativerecBean extends IVideoItem {
            private String title;
            /**
             * Entries under the title, or null when absent; each entry is its own IVideoItem
             * tagged relativerec_contents.
             */
            private List<ContentsBean> contents;

            @Override
            public String getTag() {
                return "relativerec";
            }

            public String getTitle() {
                return title;
            }

            public List<ContentsBean> getContents() {
                return contents;
            }

            public static class ContentsBean extends IVideoItem {
                private String title;
                private String pic;
                private String scanned;
                private String videourl;
                private String params;

                @Override
                public String getTag() {
                    return "relativerec_contents";
                }

                public String getTitle() {
                    return title;
                }

                public String getPic() {
                    return pic;
                }

                public String getScanned() {
                    return scanned;
                }

                public String getVideourl() {
                    return videourl;
                }

                public String getParams() {
                    return params;
                }
            }
        }
    }

    /** Bottom bar: collect and share. */
    public static class BottomDataBean implements Serializable {
        /**
         * The field names give the JSON keys collect and share; the getters below use other names,
         * which does not affect Gson because it reads and writes fields.
         */
        private VideoCollectBean collect;
        private VideoShareBean share;

        public VideoCollectBean getBottomVideoCollectBean() {
            return collect;
        }

        public VideoShareBean getBottomVideoShareBean() {
            return share;
        }

        public static class VideoCollectBean implements Serializable {
            private String collectUrl;
            private String unCollectUrl;
            private String isCollectUrl;

            public String getCollectUrl() {
                return collectUrl;
            }

            public String getUnCollectUrl() {
                return unCollectUrl;
            }

            public String getIsCollectUrl() {
                return isCollectUrl;
            }
        }

        /**
         * Bottom bar share content: the same fields as HeadvideoBean.VideoshareBean plus a params
         * log string.
         */
        public static class VideoShareBean implements Serializable {
            private String title;
            private String content;
            private String url;
            private String placeholder;
            private String shareto;
            private String params;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getUrl() {
                return url;
            }

            public String getPlaceholder() {
                return placeholder;
            }

            public String getShareto() {
                return shareto;
            }

            public String getParams() {
                return params;
            }
        }
    }
}
