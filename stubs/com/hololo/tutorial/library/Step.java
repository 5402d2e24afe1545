package com.hololo.tutorial.library;

/**
 * Stand-in for Step of the hololo tutorial library (com.hololo.tutorial.library, not served on
 * Maven Central): the content of one tutorial page, made with Step.Builder and shown by
 * TutorialActivity.
 */
public class Step {
    private final String title;
    private final String content;
    private final String summary;
    private final int backgroundColor;
    private final int drawable;

    private Step(Builder builder) {
        this.title = builder.title;
        this.content = builder.content;
        this.summary = builder.summary;
        this.backgroundColor = builder.backgroundColor;
        this.drawable = builder.drawable;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSummary() {
        return summary;
    }

    /** The page colour as an ARGB int. */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /** A drawable resource id, or 0 for none. */
    public int getDrawable() {
        return drawable;
    }

    public static class Builder {
        private String title;
        private String content;
        private String summary;
        private int backgroundColor;
        private int drawable;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setDrawable(int drawableRes) {
            this.drawable = drawableRes;
            return this;
        }

        public Step build() {
            return new Step(this);
        }
    }
}
