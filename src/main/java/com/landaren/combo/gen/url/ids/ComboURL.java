/*
 * Holds a flat set of string identifiers as public static final fields, with no methods, no
 * declared constructor and no mutable state. Each value is a string literal, so each field is a
 * compile-time constant that the compiler copies into any class that reads it; a changed value
 * reaches those classes only after they are recompiled too. A value equals its field name except
 * where the value contains underscores. No two values are equal, and the declarations run in
 * ascending order of value by ordinal character comparison.
 */
package com.landaren.combo.gen.url.ids;

/**
 * The annotation covers the whole class body, so it applies to every declaration below, including
 * any added later, for compilers and tools that honor the "all" token.
 */
@SuppressWarnings("all")
public class ComboURL {
    /**
     * For an entry whose value has no underscore, the field name and the value are the same text.
     * A string seen at run time can therefore be traced to its field by searching for that exact
     * text.
     */
    public static final String abtestUrl = "abtestUrl";
    public static final String accountPlatBindRealName = "accountPlatBindRealName";
    public static final String accountPlatEmailRegister = "accountPlatEmailRegister";
    public static final String accountPlatLoginByThirdparty = "accountPlatLoginByThirdparty";
    public static final String accountPlatMobileEmailRegister = "accountPlatMobileEmailRegister";
    public static final String accountPlatPC = "accountPlatPC";
    public static final String accountPlatUserCenter = "accountPlatUserCenter";
    /**
     * This entry comes after accountPlatUserCenter because the ordering compares character codes,
     * not letters without regard to case. Both strings share the first 11 characters
     * "accountPlat"; the next character is 'U' (85) in one and 'c' (99) in the other, so the
     * lowercase one sorts later. New entries placed by the same rule keep the order intact.
     */
    public static final String accountPlatcreateCrossLoginToken = "accountPlatcreateCrossLoginToken";
    public static final String accountPrivacyPolicyOSChannelUrl = "accountPrivacyPolicyOSChannelUrl";
    public static final String accountUserAgreementOSChannelUrl = "accountUserAgreementOSChannelUrl";
    public static final String adyenDirectPayUrl = "adyenDirectPayUrl";
    public static final String adyenPayUrl = "adyenPayUrl";
    public static final String ageGateLoadTicket = "ageGateLoadTicket";
    /**
     * Where a value ends in "_eu" or "_us", the field name drops the underscore and capitalizes
     * the suffix: "ageGateLoadTicket_eu" becomes ageGateLoadTicketEu. Such variants form groups of
     * three with the bare base value. The bare value sorts first because it is a prefix of the
     * other two, and "_eu" sorts before "_us" because 'e' (101) precedes 'u' (117).
     */
    public static final String ageGateLoadTicketEu = "ageGateLoadTicket_eu";
    public static final String ageGateLoadTicketUs = "ageGateLoadTicket_us";
    public static final String ageGatePreOrderValidation = "ageGatePreOrderValidation";
    public static final String ageGateRequestParentConsent = "ageGateRequestParentConsent";
    public static final String ageGateRequestParentConsentEu = "ageGateRequestParentConsent_eu";
    public static final String ageGateRequestParentConsentUs = "ageGateRequestParentConsent_us";
    public static final String ageGateResendEmail = "ageGateResendEmail";
    public static final String ageGateResendEmailEu = "ageGateResendEmail_eu";
    public static final String ageGateResendEmailUs = "ageGateResendEmail_us";
    public static final String ageGateUpdateTicket = "ageGateUpdateTicket";
    public static final String ageGateUpdateTicketEu = "ageGateUpdateTicket_eu";
    public static final String ageGateUpdateTicketUs = "ageGateUpdateTicket_us";
    public static final String antiAddiction = "antiAddiction";
    public static final String appLoginByAuthTicket = "appLoginByAuthTicket";
    public static final String appLoginByAuthTicketEu = "appLoginByAuthTicket_eu";
    public static final String appLoginByAuthTicketUs = "appLoginByAuthTicket_us";
    public static final String appLoginByEmailCaptchaOS = "appLoginByEmailCaptchaOS";
    public static final String appLoginByEmailCaptchaOSEu = "appLoginByEmailCaptchaOS_eu";
    public static final String appLoginByEmailCaptchaOSUs = "appLoginByEmailCaptchaOS_us";
    public static final String appLoginByThirdParty = "appLoginByThirdParty";
    public static final String appLoginByThirdPartyEu = "appLoginByThirdParty_eu";
    public static final String appLoginByThirdPartyUs = "appLoginByThirdParty_us";
    /**
     * This entry follows appLoginByThirdParty_us because, after the shared "app", 'L' (76) in the
     * earlier entries precedes 'l' (108) here. The result is that every "appLogin" entry sits
     * ahead of "appleOAuth".
     */
    public static final String appleOAuthLoginPC = "appleOAuthLoginPC";
    public static final String avaliablePayWays = "avaliablePayWays";
    public static final String avaliablePayWaysPC = "avaliablePayWaysPC";
    public static final String bbsPrivacyAgreementUrl = "bbsPrivacyAgreementUrl";
    public static final String bbsUserAgreementUrl = "bbsUserAgreementUrl";
    public static final String beforeVerify = "beforeVerify";
    public static final String beforeVerifyEu = "beforeVerify_eu";
    public static final String beforeVerifyUs = "beforeVerify_us";
    public static final String bind = "bind";
    public static final String bindDevice = "bindDevice";
    public static final String bindEmail = "bindEmail";
    public static final String bindEmailOS = "bindEmailOS";
    public static final String bindEmailURL = "bindEmailURL";
    public static final String bindMobile = "bindMobile";
    public static final String bindMobileURL = "bindMobileURL";
    public static final String bindPhonePS = "bindPhonePS";
    public static final String bindPhonePSV2 = "bindPhonePSV2";
    public static final String bindRealName = "bindRealName";
    public static final String bindRealPerson = "bindRealPerson";
    public static final String bindReceipt = "bindReceipt";
    public static final String bindThirdParty = "bindThirdParty";
    public static final String bindThirdPartyOS = "bindThirdPartyOS";
    public static final String bindThirdPartyOSEu = "bindThirdPartyOS_eu";
    public static final String bindThirdPartyOSUs = "bindThirdPartyOS_us";
    public static final String channelBindingWebPageUrlOS = "channelBindingWebPageUrlOS";
    public static final String channelCashierVerify = "channelCashierVerify";
    public static final String checkAccount = "checkAccount";
    public static final String checkDeviceLimit = "checkDeviceLimit";
    public static final String checkMmt = "checkMmt";
    public static final String checkPayPS = "checkPayPS";
    public static final String checkPopImages = "checkPopImages";
    public static final String checkPopNotice = "checkPopNotice";
    public static final String checkV2 = "checkV2";
    /**
     * checkoutV2 sorts after checkV2 because the two strings first differ at index 5, where 'V'
     * (86) precedes 'o' (111).
     */
    public static final String checkoutV2 = "checkoutV2";
    public static final String comboConfig = "comboConfig";
    public static final String comboConfigCenter = "comboConfigCenter";
    public static final String comboCreateOrder = "comboCreateOrder";
    public static final String comboDrmSwitch = "comboDrmSwitch";
    public static final String comboLogin = "comboLogin";
    public static final String comboLoginEu = "comboLogin_eu";
    public static final String comboLoginUs = "comboLogin_us";
    /**
     * Because every field is a constant expression, any of them can serve as a case label in a
     * switch on a String. Since no two values are equal, a switch that lists several of them never
     * hits the duplicate-label compile error.
     */
    public static final String comboPing = "comboPing";
    public static final String comboPingEu = "comboPing_eu";
    public static final String comboPingUs = "comboPing_us";
    public static final String comboProtocol = "comboProtocol";
    public static final String comboWebLogin = "comboWebLogin";
    public static final String compareUGCProtocolVersion = "compareUGCProtocolVersion";
    public static final String confirmQRCode = "confirmQRCode";
    public static final String confirmRealPerson = "confirmRealPerson";
    public static final String consoleBindingWebPageUrlOS = "consoleBindingWebPageUrlOS";
    public static final String consumePopImage = "consumePopImage";
    public static final String createActionTicketBySTokenOS = "createActionTicketBySTokenOS";
    public static final String createActionTicketBySTokenOSEu = "createActionTicketBySTokenOS_eu";
    public static final String createActionTicketBySTokenOSUs = "createActionTicketBySTokenOS_us";
    public static final String createActionTicketByToken = "createActionTicketByToken";
    public static final String createActionTicketOS = "createActionTicketOS";
    public static final String createActionTicketOSEu = "createActionTicketOS_eu";
    public static final String createActionTicketOSUs = "createActionTicketOS_us";
    public static final String createMmt = "createMmt";
    public static final String createOrder = "createOrder";
    public static final String deductSteam = "deductSteam";
    public static final String detectCheckPS = "detectCheckPS";
    public static final String detectPay = "detectPay";
    public static final String deviceVerifyDesc = "deviceVerifyDesc";
    public static final String emailCaptchaByActionTicket = "emailCaptchaByActionTicket";
    public static final String enterRoom = "enterRoom";
    public static final String facebookLoginPC = "facebookLoginPC";
    public static final String fetchOaidCert = "fetchOaidCert";
    public static final String fetchQRCode = "fetchQRCode";
    public static final String firstPayment = "firstPayment";
    public static final String forgetPassword = "forgetPassword";
    public static final String forgetPasswordForeign = "forgetPasswordForeign";
    public static final String forgetPasswordPC = "forgetPasswordPC";
    public static final String fullPrivacyPolicyURL = "fullPrivacyPolicyURL";
    public static final String getActionTicketInfoOS = "getActionTicketInfoOS";
    public static final String getActionTicketInfoOSEu = "getActionTicketInfoOS_eu";
    public static final String getActionTicketInfoOSUs = "getActionTicketInfoOS_us";
    public static final String getAgreementInfos = "getAgreementInfos";
    public static final String getAnnList = "getAnnList";
    public static final String getCrossTokenUrlBySToken = "getCrossTokenUrlBySToken";
    public static final String getCrossTokenUrlBySTokenEu = "getCrossTokenUrlBySToken_eu";
    public static final String getCrossTokenUrlBySTokenUs = "getCrossTokenUrlBySToken_us";
    public static final String getCurrencyAndCountryByIP = "getCurrencyAndCountryByIP";
    public static final String getDynamicClientConfig = "getDynamicClientConfig";
    public static final String getExtList = "getExtList";
    public static final String getFont = "getFont";
    public static final String getFp = "getFp";
    public static final String getFriendListOS = "getFriendListOS";
    public static final String getRedPoint = "getRedPoint";
    public static final String getVoiceToken = "getVoiceToken";
    public static final String globalPaymentWebpageUrl = "globalPaymentWebpageUrl";
    public static final String googleOAuthCallback = "googleOAuthCallback";
    public static final String googleOAuthHelp = "googleOAuthHelp";
    public static final String googleOAuthInfo = "googleOAuthInfo";
    public static final String googleOAuthLoginPC = "googleOAuthLoginPC";
    public static final String googleOAuthResult = "googleOAuthResult";
    public static final String googleQueryGoods = "googleQueryGoods";
    public static final String grant = "grant";
    public static final String guestDelete = "guestDelete";
    public static final String guestLogin = "guestLogin";
    public static final String guestLoginV2 = "guestLoginV2";
    public static final String h5InnerOpenBlackDeviceConfig = "h5InnerOpenBlackDeviceConfig";
    public static final String h5InnerOpenMemConfig = "h5InnerOpenMemConfig";
    public static final String h5log = "h5log";
    public static final String help = "help";
    /**
     * The value has one underscore, so only the segment after it is capitalized, and it is
     * capitalized as a single word: "iapVerify_harmonynext" becomes iapVerifyHarmonynext. The
     * languageDownloadHarmonyNext and languageVersionHarmonyNext entries instead carry
     * "HarmonyNext" with an uppercase N in the value itself. String equality is case-sensitive, so
     * those spellings are different text. It sorts between help and ipRegionLangDownload: 'h' <
     * 'i', then 'a' (97) < 'p' (112) at index 1.
     */
    public static final String iapVerifyHarmonynext = "iapVerify_harmonynext";
    public static final String ipRegionLangDownload = "ipRegionLangDownload";
    public static final String ipRegionLangVersion = "ipRegionLangVersion";
    public static final String jpPayAgeLimit = "jpPayAgeLimit";
    public static final String jpPayAgeLimitPC = "jpPayAgeLimitPC";
    public static final String jpPayLimitPassport = "jpPayLimitPassport";
    public static final String kibanaDataReport = "kibanaDataReport";
    public static final String koreaRealName = "koreaRealName";
    public static final String krRealNamePassport = "krRealNamePassport";
    public static final String krRealNamePassportPC = "krRealNamePassportPC";
    public static final String languageDownloadAndroid = "languageDownloadAndroid";
    public static final String languageDownloadHarmonyNext = "languageDownloadHarmonyNext";
    public static final String languageDownloadPC = "languageDownloadPC";
    public static final String languageDownloadiOS = "languageDownloadiOS";
    public static final String languageVersionAndroid = "languageVersionAndroid";
    public static final String languageVersionHarmonyNext = "languageVersionHarmonyNext";
    public static final String languageVersionPC = "languageVersionPC";
    public static final String languageVersioniOS = "languageVersioniOS";
    public static final String listAppPayPlat = "listAppPayPlat";
    public static final String listGoods = "listGoods";
    public static final String listGoodsCDN = "listGoodsCDN";
    public static final String listPayPlatV2 = "listPayPlatV2";
    public static final String listPriceTier = "listPriceTier";
    public static final String listPriceTierSteam = "listPriceTierSteam";
    public static final String listPriceTierV2 = "listPriceTierV2";
    public static final String loadAllGoodsCDN = "loadAllGoodsCDN";
    /**
     * Two reads of the same field, or two equal string literals anywhere, yield one interned
     * String object, so == holds between them. A String built or read at run time with the same
     * characters is in general a separate object, and only equals reports a match.
     */
    public static final String loadConfig = "loadConfig";
    public static final String loadFirebaseBlackList = "loadFirebaseBlackList";
    public static final String loginByAuthTicket = "loginByAuthTicket";
    public static final String loginByThirdparty = "loginByThirdparty";
    public static final String loginCaptcha = "loginCaptcha";
    public static final String loginMobile = "loginMobile";
    public static final String loginUrl = "loginUrl";
    public static final String logoutURL = "logoutURL";
    public static final String mailCaptcha = "mailCaptcha";
    public static final String mailRegister = "mailRegister";
    public static final String mailRegisterForeign = "mailRegisterForeign";
    public static final String mailRegisterPC = "mailRegisterPC";
    public static final String mdkPrivacy = "mdkPrivacy";
    public static final String mdkUserAgreement = "mdkUserAgreement";
    public static final String minorsPolicy = "minorsPolicy";
    public static final String minorsPolicyURL = "minorsPolicyURL";
    public static final String mmtURL = "mmtURL";
    /**
     * mmtURL and mmtUrlV2 agree through "mmtU" and first differ at index 4, where 'R' (82)
     * precedes 'r' (114). That puts the all-caps suffix first. The two stay distinct under a
     * case-insensitive comparison as well, since they differ in length and in the trailing "V2".
     */
    public static final String mmtUrlV2 = "mmtUrlV2";
    public static final String mobileCaptcha = "mobileCaptcha";
    public static final String mobileRegister = "mobileRegister";
    public static final String mobileRegisterPC = "mobileRegisterPC";
    public static final String modifyRealNameOtherVerify = "modifyRealNameOtherVerify";
    public static final String modifyRealname = "modifyRealname";
    public static final String oldLogUpload = "oldLogUpload";
    public static final String operateAgreement = "operateAgreement";
    public static final String otherDeviceAck = "otherDeviceAck";
    /**
     * otherDevicesList follows otherDeviceAck because both begin with the 11 characters
     * "otherDevice", and at index 11 'A' (65) precedes 's' (115).
     */
    public static final String otherDevicesList = "otherDevicesList";
    public static final String otherVerifyURLPC = "otherVerifyURLPC";
    public static final String passportGetConfig = "passportGetConfig";
    public static final String payCheckOrder = "payCheckOrder";
    public static final String payPlatH5URL = "payPlatH5URL";
    public static final String payPlatQRCodeShortURL = "payPlatQRCodeShortURL";
    /**
     * payPlatQRCodeShortURL sorts ahead of payPlatQRCodeURL because after "payPlatQRCode" the next
     * characters are 'S' (83) and 'U' (85). The paypalPayPagePC entry that follows sorts after
     * both because 'P' (80) precedes 'p' (112) at index 3.
     */
    public static final String payPlatQRCodeURL = "payPlatQRCodeURL";
    public static final String paypalPayPagePC = "paypalPayPagePC";
    public static final String personalInfoListURL = "personalInfoListURL";
    public static final String preGrantByGame = "preGrantByGame";
    public static final String preGrantByTicket = "preGrantByTicket";
    public static final String privacyPolicy = "privacyPolicy";
    public static final String privacyPolicyURL = "privacyPolicyURL";
    public static final String privacyPolicyV2 = "privacyPolicyV2";
    public static final String psBindMobileByTicketCN = "psBindMobileByTicketCN";
    public static final String psBindThirdPartyOS = "psBindThirdPartyOS";
    public static final String psBindThirdPartyOSEu = "psBindThirdPartyOS_eu";
    public static final String psBindThirdPartyOSUs = "psBindThirdPartyOS_us";
    /**
     * psBindingWebPageUrlCN follows the psBindThirdPartyOS group because at index 6, right after
     * "psBind", 'T' (84) precedes 'i' (105). As a result, the lowercase continuation comes after
     * every uppercase one that shares the prefix.
     */
    public static final String psBindingWebPageUrlCN = "psBindingWebPageUrlCN";
    public static final String psBindingWebPageUrlOS = "psBindingWebPageUrlOS";
    public static final String psCheckReactivateInfoCN = "psCheckReactivateInfoCN";
    public static final String psCreateActionTicketOS = "psCreateActionTicketOS";
    public static final String psCreateActionTicketOSEu = "psCreateActionTicketOS_eu";
    public static final String psCreateActionTicketOSUs = "psCreateActionTicketOS_us";
    public static final String psGetBindTicketCN = "psGetBindTicketCN";
    public static final String psGetBindTicketInfoOS = "psGetBindTicketInfoOS";
    public static final String psGetBindTicketInfoOSEu = "psGetBindTicketInfoOS_eu";
    public static final String psGetBindTicketInfoOSUs = "psGetBindTicketInfoOS_us";
    public static final String psGetEmailCaptchaOS = "psGetEmailCaptchaOS";
    public static final String psGetEmailCaptchaOSEu = "psGetEmailCaptchaOS_eu";
    public static final String psGetEmailCaptchaOSUs = "psGetEmailCaptchaOS_us";
    public static final String psGetMobileCaptchaCN = "psGetMobileCaptchaCN";
    public static final String psGetServerByRegionOS = "psGetServerByRegionOS";
    public static final String psGetUserServerListOS = "psGetUserServerListOS";
    public static final String psLoginByActionTicketOS = "psLoginByActionTicketOS";
    public static final String psLoginByActionTicketOSEu = "psLoginByActionTicketOS_eu";
    public static final String psLoginByActionTicketOSUs = "psLoginByActionTicketOS_us";
    public static final String psReactivateAccountCN = "psReactivateAccountCN";
    public static final String psReactivateAccountOS = "psReactivateAccountOS";
    public static final String psReactivateAccountOSEu = "psReactivateAccountOS_eu";
    public static final String psReactivateAccountOSUs = "psReactivateAccountOS_us";
    /**
     * The identifier and its value carry the same spelling, "psVeiryBindTicketCN". It sorts before
     * psVerifyEmailCaptchaOS because at index 4 'i' (105) precedes 'r' (114). Code that refers to
     * it has to use this exact text, whether through the field or as a literal.
     */
    public static final String psVeiryBindTicketCN = "psVeiryBindTicketCN";
    public static final String psVerifyEmailCaptchaOS = "psVerifyEmailCaptchaOS";
    public static final String psVerifyEmailCaptchaOSEu = "psVerifyEmailCaptchaOS_eu";
    public static final String psVerifyEmailCaptchaOSUs = "psVerifyEmailCaptchaOS_us";
    public static final String psVerifyMobileCaptchaCN = "psVerifyMobileCaptchaCN";
    public static final String pushDelAlias = "pushDelAlias";
    public static final String pushSetAlias = "pushSetAlias";
    public static final String queryQRCode = "queryQRCode";
    public static final String reactivateAccount = "reactivateAccount";
    public static final String reactivateAccountOS = "reactivateAccountOS";
    public static final String reactivateAccountOSEu = "reactivateAccountOS_eu";
    public static final String reactivateAccountOSUs = "reactivateAccountOS_us";
    public static final String realNameHelp = "realNameHelp";
    public static final String realNameURL = "realNameURL";
    public static final String realPersonHelp = "realPersonHelp";
    public static final String realPersonPrivacy = "realPersonPrivacy";
    public static final String realPersonRule = "realPersonRule";
    public static final String realPersonServiceAgreement = "realPersonServiceAgreement";
    public static final String realPersonUserAgreement = "realPersonUserAgreement";
    public static final String registByEmail = "registByEmail";
    public static final String reportIapError = "reportIapError";
    public static final String retrieveToken = "retrieveToken";
    public static final String scanQRCode = "scanQRCode";
    /**
     * The base, "_eu" and "_us" domain entries form one group of three. The Static and Web
     * variants that follow exist only in the base form, with no suffixed counterpart in this
     * class.
     */
    public static final String sdkPassportDomainOS = "sdkPassportDomainOS";
    public static final String sdkPassportDomainOSEu = "sdkPassportDomainOS_eu";
    public static final String sdkPassportDomainOSUs = "sdkPassportDomainOS_us";
    public static final String sdkPassportStaticDomainOS = "sdkPassportStaticDomainOS";
    public static final String sdkPassportWebDomainOS = "sdkPassportWebDomainOS";
    public static final String sdkTrackingUrl = "sdkTrackingUrl";
    public static final String sendEmailNotificationByGameToken = "sendEmailNotificationByGameToken";
    public static final String serviceWorkerAndroid = "serviceWorkerAndroid";
    public static final String submitToken = "submitToken";
    public static final String swConfig = "swConfig";
    public static final String swConfigPC = "swConfigPC";
    public static final String swDefaultUrl = "swDefaultUrl";
    public static final String syncFriendListOS = "syncFriendListOS";
    /**
     * thirdPrivacy and thirdPrivacyURL follow the pattern of several pairs here, such as
     * privacyPolicy/privacyPolicyURL and userAgreement/userAgreementURL. In each pair one value is
     * the other plus a suffix, so the shorter one always sorts first.
     */
    public static final String thirdPrivacy = "thirdPrivacy";
    public static final String thirdPrivacyURL = "thirdPrivacyURL";
    public static final String ticketByToken = "ticketByToken";
    public static final String timeNow = "timeNow";
    public static final String toCookieToken = "toCookieToken";
    public static final String tokenV2 = "tokenV2";
    public static final String tokenVerify = "tokenVerify";
    public static final String trackingUrl = "trackingUrl";
    public static final String twitterLogin = "twitterLogin";
    public static final String twitterLoginPC = "twitterLoginPC";
    public static final String ugcAgreementUrl = "ugcAgreementUrl";
    public static final String ugcAgreementUrlOS = "ugcAgreementUrlOS";
    public static final String unBindThirdParty = "unBindThirdParty";
    public static final String userAgreement = "userAgreement";
    public static final String userAgreementURL = "userAgreementURL";
    public static final String userAgreementV2 = "userAgreementV2";
    public static final String userCenter = "userCenter";
    public static final String userCenterURL = "userCenterURL";
    /**
     * The value is all lowercase, with underscores between words. The field name joins the
     * segments and capitalizes each one after the first, giving userMihoyoRootDomain. Placement
     * follows the value, not the name: '_' (95) sorts after 'C' (67), so it comes after
     * userCenterURL, and 'u' precedes 'v', so it comes before the verify entries.
     */
    public static final String userMihoyoRootDomain = "user_mihoyo_root_domain";
    public static final String verifyActionTicketOS = "verifyActionTicketOS";
    public static final String verifyActionTicketOSEu = "verifyActionTicketOS_eu";
    public static final String verifyActionTicketOSUs = "verifyActionTicketOS_us";
    /**
     * verifyEmailCaptcha and verifyEmailURL share "verifyEmail" and then split on 'C' (67) versus
     * 'U' (85). The verifyMobileCaptcha entry then follows because 'E' (69) precedes 'M' (77) at
     * index 6.
     */
    public static final String verifyEmailCaptcha = "verifyEmailCaptcha";
    public static final String verifyEmailURL = "verifyEmailURL";
    public static final String verifyMobileCaptcha = "verifyMobileCaptcha";
    public static final String verifyRealPerson = "verifyRealPerson";
    public static final String verifyReceipt = "verifyReceipt";
    public static final String watermark = "watermark";
    /**
     * The three widget values are lowercase and separated by underscores, so each field name is
     * built segment by segment: "widget_get_act_calender_widget" becomes
     * widgetGetActCalenderWidget. They come after watermark because 'a' (97) precedes 'i' (105) at
     * index 1. Within the group, "act" precedes "widget", and "widget_get_widget" sorts before its
     * own longer extension "widget_get_widget_avatar_list".
     */
    public static final String widgetGetActCalenderWidget = "widget_get_act_calender_widget";
    public static final String widgetGetWidget = "widget_get_widget";
    /**
     * This is the last entry in value order. Any value that sorts after
     * "widget_get_widget_avatar_list", such as one starting with 'x' through 'z' or with a later
     * character at an earlier position, belongs below this line to keep the ordering.
     */
    public static final String widgetGetWidgetAvatarList = "widget_get_widget_avatar_list";
}
