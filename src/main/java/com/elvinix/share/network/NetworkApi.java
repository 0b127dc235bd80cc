/*
 * Holds the HTTP addresses the client calls, each built by appending a path to a base address
 * taken from a system property, and checks whether a web origin belongs to one of the two bases.
 * Every field is static and is computed once, in declaration order, when Endpoints is first
 * initialized, so each derived address depends on baseUrl as it was read at that moment.
 * isOwnOrigin instead reads baseUrl and appUrl on each call, so it sees later reassignments.
 */
package com.elvinix.share.network;

/**
 *
 * Describe：网络API
 *
 */

public class NetworkApi {
    public static class Endpoints {
        /**
         * Read from the share.baseUrl system property once, at class initialization, falling back
         * to the default when the property is unset; the property must therefore be set before
         * Endpoints is first touched.
         */
        public static String baseUrl = System.getProperty("share.baseUrl", "https://api.service.example");
        /**
         * Follows the same rule as baseUrl; in the code here appUrl is used only by isOwnOrigin,
         * and no derived address is built from it.
         */
        public static String appUrl = System.getProperty("share.appUrl", "http://app.service.example/app");

        /** Whether a web page's origin (scheme://host[:port]) is that of baseUrl or appUrl. */
        public static boolean isOwnOrigin(String origin) {
            String own = origin.endsWith("/") ? origin : origin + "/";
            return (baseUrl + "/").startsWith(own) || (appUrl + "/").startsWith(own);
        }
        /**
         * Static fields initialize top to bottom, so these reads of baseUrl see the value set
         * above; assigning baseUrl later does not change any address already built.
         */
        public static String bannerUrl = baseUrl + "/content/banner";
        public static String showCategoryUrl = baseUrl + "/content/showCategory";
        public static String categoryUrl = baseUrl + "/content/category";
        public static String categorySonsUrl = baseUrl + "/content/category/sons";
        public static String platformsUrl = baseUrl + "/content/platforms";
        /**
         * From here on each address is final, while the five above are not and can be replaced at
         * run time.
         */
        public static final String resourceSearchUrl = baseUrl + "/resource/search";
        public static final String freeActivityUrl = baseUrl + "/content/activity/free";
        public static final String hotSearchWordUrl = baseUrl + "/content/hotSearchWord";
        public static final String merchantInfoUrl = baseUrl + "/resource/merchant/info";
        public static final String merchantUrl = baseUrl + "/resource/merchant";
        public static final String merchantCardUrl = baseUrl + "/resource/merchant/card";
        public static final String updateStatusUrl = baseUrl + "/resource/update/status";
        public static final String cardRemoveUrl = baseUrl + "/resource/card/remove";
        public static final String cardBagListUrl = baseUrl + "/cardbag/getCardBagList";
        public static final String cardBagCardListUrl = baseUrl + "/cardbag/getCardBagCardList";
        /**
         * Same base and path as resourceSearchUrl, so both constants hold equal strings.
         */
        public static final String searchUrl = baseUrl + "/resource/search";
        public static final String attributeUrl = baseUrl + "/content/attribute";
        public static final String messageCodeUrl = baseUrl + "/user/getMessageCode";
        public static final String loginUrl = baseUrl + "/user/login";
        public static final String logoutUrl = baseUrl + "/user/logout";
        public static final String userCenterUrl = baseUrl + "/user/center";
        public static final String userDetailUrl = baseUrl + "/user/detail";
        public static final String authorizeDetailUrl = baseUrl + "/user/authorizeDetail";
        public static final String userUpdateUrl = baseUrl + "/user/update";
        public static final String saveUserUrl = baseUrl + "/free/saveUser";
        public static final String freeInitAllUrl = baseUrl + "/free/initAll";
        public static final String receiveResourceUrl = baseUrl + "/free/receiveResource";
        public static final String freeResourceListUrl = baseUrl + "/free/resourceList";
        public static final String resourceDetailUrl = baseUrl + "/free/resourceDetail";
        public static final String accountKeyAndPwdUrl = baseUrl + "/free/accountKeyAndPwd";
        public static final String freeInitUrl = baseUrl + "/free/init";
        public static final String prizeResourceUrl = baseUrl + "/free/prizeResource";
        public static final String myPrizeUrl = baseUrl + "/free/myPrize";
        public static final String bankListUrl = baseUrl + "/user/bankList";
        public static final String supportBanksUrl = baseUrl + "/user/supportBanks";
        public static final String bindBankUrl = baseUrl + "/user/bindBank";
        public static final String unbindBankUrl = baseUrl + "/user/unbindBank";
        public static final String fileUploadUrl = baseUrl + "/common/fileUpload";
        public static final String authorizeUrl = baseUrl + "/user/authorize";
        public static final String feedbackUrl = baseUrl + "/user/feedback";
        public static final String balanceUrl = baseUrl + "/user/balance";
        public static final String withdrawUrl = baseUrl + "/user/withdraw";
        public static final String incomeListUrl = baseUrl + "/log/incomeList";
        public static final String incomeDetailUrl = baseUrl + "/log/incomeDetail";
        public static final String withdrawListUrl = baseUrl + "/log/withdrawList";
        public static final String withdrawDetailUrl = baseUrl + "/log/withdrawDetail";
        public static final String orderListUrl = baseUrl + "/order/getOrderList";
        public static final String orderDetailUrl = baseUrl + "/order/getOrderDetail";
        public static final String confirmOrderUrl = baseUrl + "/order/confirmOrder";
        public static final String createComplaintUrl = baseUrl + "/complaint/createComplaint";
        public static final String complaintListUrl = baseUrl + "/complaint/getComplaintList";
        public static final String complaintDetailUrl = baseUrl + "/complaint/getComplaintDetail";
        public static final String complaintResourceListUrl = baseUrl + "/complaint/getComplaintResourceList";
        public static final String replyComplaintUrl = baseUrl + "/complaint/replyComplaint";
        public static final String complaintTypeListUrl = baseUrl + "/complaint/getComplaintTypeList";
        public static final String versionUrl = baseUrl + "/common/version";
        public static final String payOrderUrl = baseUrl + "/order/payOrder";
        public static final String getUserUrl = baseUrl + "/user/getUser";
    }
}
