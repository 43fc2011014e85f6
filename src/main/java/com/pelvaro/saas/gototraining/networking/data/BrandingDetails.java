/*
 * Gson-mapped holder for a webinar's branding: logo, theme colors and welcome text. Gson fills the
 * private fields by reflection from matching JSON keys, and the getters expose only the logo URL,
 * the welcome address and the three theme colors.
 */
package com.pelvaro.saas.gototraining.networking.data;

import com.google.gson.annotations.SerializedName;

public class BrandingDetails {
    @SerializedName("logoImageKey")
    private String logoImageKey;
    @SerializedName("logoImageUrl")
    private String logoImageUrl;
    public String getLogoUrl() { return logoImageUrl; }
    @SerializedName("themeCssUrl")
    private String themeCssUrl;
    @SerializedName("themeImageKey")
    private String themeImageKey;
    @SerializedName("themeImageUrl")
    private String themeImageUrl;
    @SerializedName("theme")
    private Theme theme;
    /**
     * Each color getter returns null when the response had no theme object, instead of
     * dereferencing a null theme.
     */
    public String getBackgroundColor() { return theme == null ? null : theme.backgroundColor; }
    public String getBorderColor() { return theme == null ? null : theme.borderColor; }
    public String getHeaderColor() { return theme == null ? null : theme.headerColor; }
    @SerializedName("welcomeAddress")
    private String welcomeAddress;
    public String getWelcomeAddress() { return welcomeAddress; }
    
    /**
     * Its fields are read directly by the enclosing class, and themeType has no accessor.
     */
    public static class Theme{
        @SerializedName("backgroundColor")
        private String backgroundColor;
        @SerializedName("borderColor")
        private String borderColor;
        @SerializedName("headerColor")
        private String headerColor;
        @SerializedName("themeType")
        private String themeType;
    }
}
