/*
 * Part of the game-server stand-in (see GameServer): the SDK's language packs. The server holds
 * one set of packs (by language, each a flat table of texts by key) under one version; the SDK
 * asks for the version, and downloads the pack of its language when its saved version differs.
 * This server holds a pack for fr only; a language it holds none for is not found (404).
 * Both answers are bare JSON, not the envelope: the SDK reads them as they are.
 */
package gameserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

final class LanguageRoutes {

    /** The version of the set of packs below. */
    private static final int VERSION = 1;

    private static final Map<String, Map<String, String>> PACKS = Map.of("fr", new Gson().fromJson("""
            {
            "status_code_4xx": "La requête a échoué. Veuillez réessayer plus tard.",
            "status_code_429": "Trop de requêtes. Veuillez réessayer plus tard.",
            "status_code_5xx": "Le serveur est occupé. Veuillez réessayer plus tard.",
            "http_time_out": "La requête a expiré. Vérifiez votre réseau et réessayez.",
            "network_no_connection": "Aucune connexion réseau. Vérifiez vos paramètres réseau.",
            "http_unknow_host": "Impossible de joindre le serveur. Vérifiez votre réseau.",
            "phone_message_request": "Chargement...",
            "tips_button_confirm": "OK",
            "permission_go_setting_cancel": "Annuler",
            "permission_go_setting_confirm": "Ouvrir les paramètres",
            "file_upload_setting_cancel": "Annuler",
            "file_upload_setting_confirm": "Ouvrir les paramètres",
            "reason_for_open_notification": "Autorisez les notifications pour que le jeu vous informe des événements et des récompenses.",
            "go_to_setting_notification_tips": "Les notifications sont désactivées. Activez-les pour ce jeu dans les paramètres.",
            "permission_reject_record_audio": "L'accès au micro est désactivé. Activez-le dans les paramètres pour utiliser la voix.",
            "combo_download_downloading": "Téléchargement des ressources du jeu...",
            "no_more_interruptions_today": "Ne plus afficher aujourd'hui",
            "combo_platform_cancel": "Annuler",
            "combo_platform_ensure": "OK",
            "login": "vous connecter",
            "bind": "lier votre compte",
            "realname_close_notice": "Vous devez vérifier votre identité pour %s. Arrêter la vérification ?",
            "ensure_back": "Quitter",
            "realname_continue": "Continuer",
            "oversea_realname": "Veuillez vérifier votre identité avant d'entrer dans le jeu.",
            "oversea_guardian": "Votre tuteur doit donner son accord avant que vous puissiez entrer dans le jeu.",
            "common_timeunit_second": "s",
            "input_get_code": "Obtenir le code",
            "input_re_get_code": "Renvoyer",
            "more": "Plus",
            "Google": "Google",
            "facebook": "Facebook",
            "twitter": "Twitter",
            "guest": "Invité",
            "guest_account": "Compte invité",
            "guest_login_tips": "Vous jouez en tant qu'invité. Liez un compte pour protéger votre progression.",
            "tips_enter_game": "Bienvenue, %s",
            "last_login_just_now": "Dernière connexion : à l'instant",
            "last_login_minute_number": "Dernière connexion : il y a %s minutes",
            "last_login_hour_number": "Dernière connexion : il y a %s heures",
            "last_login_day_number": "Dernière connexion : il y a %s jours",
            "last_login_month_number": "Dernière connexion : il y a plus de 6 mois",
            "last_login_time": "Dernière connexion : %s",
            "google service unavailable": "Les services Google Play ne sont pas disponibles.",
            "cant query purchase": "Impossible de consulter les achats.",
            "enter_game": "Entrer dans le jeu",
            "forget_pwd": "Mot de passe oublié ?",
            "input_password": "Mot de passe",
            "oversea_input_account": "E-mail",
            "register_now": "S'inscrire",
            "select_account": "Choisir un compte",
            "other_account_login": "Se connecter avec un autre compte",
            "another_account": "Un autre compte",
            "login_request": "Connexion...",
            "login_failed": "Échec de la connexion",
            "loading": "Chargement...",
            "token_invalid": "Votre connexion a expiré. Veuillez vous reconnecter.",
            "init_first": "Veuillez d'abord initialiser le SDK",
            "login_first": "Veuillez d'abord vous connecter",
            "delete": "Supprimer",
            "delete_account_notice": "Retirer ce compte de la liste ?",
            "tips_ok": "OK",
            "tips_confirm": "Confirmer",
            "next": "Suivant",
            "skip": "Passer",
            "combo_account_ensure_logout": "Se déconnecter de ce compte ?",
            "combo_platform_ensure_exit": "Quitter le jeu ?",
            "fast_game": "Jouer en invité",
            "sign_in_with": "Ou se connecter avec",
            "network_time_out": "Le réseau a expiré. Veuillez réessayer.",
            "network_json_error": "La réponse du serveur est illisible",
            "user_center": "Centre du compte",
            "change_password_success": "Mot de passe modifié",
            "guest_login_request": "Connexion en tant qu'invité...",
            "tips_register_success": "Compte créé",
            "porte_init_failed_restart_game": "Le service de compte n'a pas pu démarrer. Veuillez relancer le jeu.",
            "consent_privacy_title": "Votre vie privée",
            "consent_privacy_content": "Nous utilisons des cookies et des données similaires pour faire fonctionner le jeu, mesurer son utilisation et afficher des publicités. Consultez notre %s.",
            "consent_privacy_policy": "Politique de confidentialité",
            "consent_privacy_accept_all": "Tout accepter",
            "consent_privacy_accept_necessary": "Seulement le nécessaire",
            "consent_privacy_manage_preferences": "Gérer les préférences",
            "consent_preferences_title": "Gérer les préférences",
            "consent_preferences_essential_text": "Essentiels",
            "consent_preferences_essential_description": "Nécessaires au fonctionnement du jeu ; toujours actifs.",
            "consent_preferences_analytical_text": "Statistiques",
            "consent_preferences_analytical_description": "Nous aident à voir comment le jeu est utilisé.",
            "consent_preferences_advertising_text": "Publicité",
            "consent_preferences_advertising_description": "Permettent aux partenaires de mesurer et d'afficher des publicités.",
            "consent_preferences_show_details": "Afficher les détails",
            "consent_preferences_hide_details": "Masquer les détails",
            "consent_preferences_save_and_accept": "Enregistrer et accepter",
            "consent_preferences_accept_essential": "Seulement les essentiels",
            "username_empty": "Veuillez saisir votre e-mail.",
            "password_empty": "Veuillez saisir votre mot de passe.",
            "bind_device_title": "Lier cet appareil",
            "bind_device_content_first": "Votre compte peut jouer sur %s appareils au plus (%s).",
            "bind_device_content_second": "Liez cet appareil à votre compte pour y jouer.",
            "bind_device_warn_android": "Un appareil lié ne peut pas être délié pendant un certain temps.",
            "client_name_android": "Android",
            "client_name_cloud_android": "Android dans le cloud",
            "bind_device_limit": "Votre compte a atteint sa limite d'appareils.",
            "bind_device_confirm_title": "Lier cet appareil à votre compte ?",
            "bind_device_confirm": "Lier",
            "refuse": "Refuser",
            "agree": "J'accepte les",
            "guest_bind_failed": "Seul un compte invité peut être lié.",
            "guest_bind_account_notice": "Liez votre compte invité pour protéger votre progression.",
            "bind_account_title": "Lier votre compte",
            "bind_confirm": "Lier le compte",
            "guest_bind_email": "Lier un e-mail",
            "existing_account": "Compte existant",
            "bind_email_oversea": "Lier l'e-mail",
            "suggest_bind_email": "Liez un e-mail à votre compte pour le protéger.",
            "input_email": "E-mail",
            "input_mail_capture": "Code",
            "email_empty": "Veuillez saisir votre e-mail.",
            "email_format_error": "Veuillez saisir une adresse e-mail valide.",
            "captcha_mail_empty": "Veuillez saisir le code reçu par e-mail.",
            "invaild_mail_captcha": "Le code comporte 6 chiffres.",
            "tips_bind_success": "Votre compte est maintenant lié à %s.",
            "account_age_verify_title": "Vérification de l'âge",
            "account_age_verify_content": "Pour continuer à jouer, confirmez votre date de naissance avant le %s.",
            "account_age_verify_content_without_time": "Pour continuer à jouer, confirmez votre date de naissance.",
            "account_age_date_picker_title": "Date de naissance",
            "account_age_date_picker_subtitle": "Veuillez saisir le mois et l'année de votre naissance.",
            "account_age_date_picker_hint": "MM/AAAA",
            "account_age_date_invalid": "Veuillez saisir une date de naissance valide.",
            "account_age_date_confirm_title": "Confirmez votre date de naissance",
            "account_age_date_confirm_subtitle": "Vous êtes né(e) en %s. Cela ne pourra plus être modifié.",
            "cancel": "Annuler",
            "age_forbid_by_law": "Selon la loi, ce compte ne peut pas jouer à son âge.",
            "age_error_prove": "Si votre date de naissance est erronée, vous pouvez faire appel.",
            "age_appeal": "Faire appel",
            "account_age_gate_unavailable_description": "Ce compte ne peut pas être utilisé à son âge.",
            "account_age_gate_unavailable_confirm": "OK"
            }""", new TypeToken<Map<String, String>>() { }.getType()));

    private LanguageRoutes() {
    }

    static void register(GameServer server) {
        server.rawRoute("/combo/language/version", (request, exchange) ->
                GameServer.send(exchange, 200, "application/json; charset=utf-8", "{\"version\":" + VERSION + "}"));
        server.rawRoute("/combo/language/download", (request, exchange) -> {
            Map<String, String> pack = PACKS.get(String.valueOf(request.param("lang")));
            if (pack == null) {
                GameServer.send(exchange, 404, "text/plain", "no language pack for " + request.param("lang"));
            } else {
                GameServer.send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(pack));
            }
        });
    }
}
