/*
 * Builds the HTTP endpoint addresses the app calls: one Graph API feed URL assembled from caller
 * values, plus seven fixed backend endpoints for launch, registration, push, screens, products,
 * search and user form data.
 */
package com.dortevel.master.api;

public class ApiUrls {
    /**
     * Both arguments are concatenated as is, without URL encoding, so they must already be
     * URL-safe; a null argument turns into the text "null" inside the query.
     */
    public static String getFacebookFeedUrl(String pageId, String accessToken) {
        return "https://graph.facebook.com/v2.7/" + pageId + "?fields=feed{picture,created_time,from,message},name&access_token=" + accessToken;
    }

    public static String getLaunchUrl() {
        return "http://backend.example/catalogue/ecommerce_catalog_api/3.0/launch.php/launch";
    }

    public static String getRegistrationUrl() {
        return "http://backend.example/catalogue/ecommerce_catalog_api/3.0/registration.php/register";
    }

    public static String getPushUrl() {
        return "http://backend.example/catalogue/ecommerce_catalog_api/3.0/push.php/push";
    }

    public static String getScreenUrl() {
        return "http://backend.example/catalogue/ecommerce_catalog_api/3.0/getScreen.php/screen";
    }

    public static String getProductsUrl() {
        return "http://backend.example/catalogue/ecommerce_catalog_api/3.0/products.php/products";
    }

    public static String getSearchUrl() {
        return "http://backend.example/catalogue/ecommerce_catalog_api/3.0/search.php/search";
    }

    public static String getUserFormDataUrl() {
        return "http://backend.example/catalogue/ecommerce_catalog_api/3.0/userformdata.php/userformdata";
    }
}
