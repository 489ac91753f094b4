/*
 * Fills the router with everything the SDK's chains and pages look up: each route step class under
 * the path its name() returns, page and fragment classes under fixed paths, and service instances
 * by interface type. RouteProcessRunner.run calls register() before every chain, and register()
 * returns early while the router's context is the one it last saw, so the table is filled once per
 * context. Steps go in as classes, so each run can get a fresh step.
 */
package com.calvalio.base.service;

import android.content.Context;

import com.base.router.launcher.Router;
import com.calvalio.account_unregister.AccountUnregisterEndingFragment;
import com.calvalio.account_unregister.AccountUnregisterGameRecordFragment;
import com.calvalio.account_unregister.AccountUnregisterVerifyFragment;
import com.calvalio.real.RealNameAuthSuccessActivity;
import com.calvalio.real.RealNameAuthenticationActivity;
import com.calvalio.real_modify.RealNameAuthActivity;
import com.calvalio.real_modify.RealNameAuthInvalidActivity;
import com.calvalio.real_modify.RealNameAuthMinorActivity;
import com.calvalio.real_modify.RealNameSuccessActivity;
import com.calvalio.route_service.service.InitAgreementRouteService;
import com.calvalio.route_service.service.InitAnnouncementRouteService;
import com.calvalio.route_service.service.InitFloatingBallRouteService;
import com.calvalio.route_service.service.InitForceUpdateRouteService;
import com.calvalio.route_service.service.JigsawContainerService;
import com.calvalio.route_service.service.LoginResultRouteService;
import com.calvalio.route_service.service.LoginRouteService;
import com.calvalio.route_service.service.NoticeRouteService;
import com.calvalio.route_service.service.RealNameRouteService;
import com.calvalio.route_service.service.TouristUpgradeRealNameRouteService;
import com.calvalio.standin.AgreementWebActivity;
import com.calvalio.standin.AnnouncementActivity;
import com.calvalio.standin.BiliServer;
import com.calvalio.standin.CashierActivity;
import com.calvalio.standin.ContainerActivity;
import com.calvalio.standin.ForceUpdateService;
import com.calvalio.standin.LoginActivity;
import com.calvalio.standin.MinorAntiActivity;
import com.calvalio.standin.RealNameWebActivity;
import com.calvalio.standin.SecurityService;
import com.calvalio.standin.UnregisterAgreementFragment;
import com.calvalio.standin.UnregisterVerifySubmitFragment;

/**
 * The SDK's entries in the router: the route steps by their {@code name()}, its pages by path, and
 * the services handed out by type. {@link #register()} runs once per application, before the first
 * chain.
 */
public class RouteTable {
    /**
     * AGREEMENT and CASHIER are public, so other code can open these pages by path.
     */
    public static final String AGREEMENT = "/gsc_agreement_web_library/AgreementWebActivity";
    public static final String CASHIER = "/gsc_minor_anti_pay_library/MinorAntiPayActivity";
    /**
     * Every path here maps to one login page class, so whichever login variant a chain asks for
     * opens that same page.
     */
    private static final String[] LOGIN_PAGES = {"/gsc_phone_login_library/PhoneLoginActivity",
            "/gsc_account_login_library/AccountLoginActivity", "/gsc_login_record_library/LoginRecordActivity",
            "/gsc_auto_login_library/AutoLoginActivity", "/gsc_login_failure_library/AgainLoginActivity",
            "/gsc_apple_library/AppleLoginWebActivity", "/gsc_oauth_login_library/OAuthLoginActivity",
            "/gsc_cloud_login_library/YyxLoginActivity"};
    // Account close: the dialogs, in the order the user meets them.
    public static final String UNREGISTER_AGREEMENT = "/gsc_account_unregister_library/AccountUnregisterAgreementFragment";
    public static final String UNREGISTER_GAME_RECORD = "/gsc_account_unregister_library/AccountUnregisterGameRecordFragment";
    public static final String UNREGISTER_VERIFY = "/gsc_account_unregister_library/AccountUnregisterVerifyFragment";
    public static final String UNREGISTER_VERIFY_SUBMIT = "/gsc_account_unregister_library/AccountUnregisterVerifySubmitFragment";
    public static final String UNREGISTER_ENDING = "/gsc_account_unregister_library/AccountUnregisterEndingFragment";
    /**
     * The context of the last registration, compared by identity, so a different context makes
     * register() fill the table again.
     */
    private static Context registered;

    /**
     * Synchronized, so two chains starting at once cannot both fill the table.
     */
    public static synchronized void register() {
        // A null router context never counts as registered, so every call then fills the table
        // again.
        if (registered != null && registered == Router.getContext()) {
            return;
        }
        registered = Router.getContext();
        // The order of steps here does not set chain order. Each chain names its own paths when it
        // calls RouteProcessRunner.run.
        step(new InitAgreementRouteService());
        step(new InitForceUpdateRouteService());
        step(new InitAnnouncementRouteService());
        step(new InitFloatingBallRouteService());
        step(new NoticeRouteService());
        step(new LoginRouteService());
        step(new LoginResultRouteService());
        step(new RealNameRouteService());
        step(new TouristUpgradeRealNameRouteService());
        step(new JigsawContainerService());
        Router router = Router.getInstance();
        router.register(AGREEMENT, AgreementWebActivity.class);
        for (String path : LOGIN_PAGES) {
            router.register(path, LoginActivity.class);
        }
        router.register("/gsc_announcement/AnnouncementActivity", AnnouncementActivity.class);
        // The force-update check is registered by path like a page, since it is looked up by route
        // path.
        router.register("/gsc_force_update_library/ForceUpdateInterface", ForceUpdateService.class);
        router.register("/gsc_realname_auth_web_library/RealNameWebActivity", RealNameWebActivity.class);
        router.register("/gsc_jigsaw/ContainerActivity", ContainerActivity.class);
        // The cashier is the page the order reaches after the real-name pages.
        router.register(CASHIER, CashierActivity.class);
        // Account close.
        router.register(UNREGISTER_AGREEMENT, UnregisterAgreementFragment.class);
        router.register(UNREGISTER_GAME_RECORD, AccountUnregisterGameRecordFragment.class);
        router.register(UNREGISTER_VERIFY, AccountUnregisterVerifyFragment.class);
        router.register(UNREGISTER_VERIFY_SUBMIT, UnregisterVerifySubmitFragment.class);
        router.register(UNREGISTER_ENDING, AccountUnregisterEndingFragment.class);
        // Services are provided as these single instances, unlike steps, which are made anew for
        // each run.
        router.provide(UserInfoService.class, new UserInfoServiceImpl());
        // The common requests are given out by type, and pages receive them through injection.
        router.provide(ICommonService.class, BiliServer.getInstance());
        // The real-name pages, the anti-addiction page and the real-name SDK.
        router.register("/gsc_realname_auth_library/RealNameAuthenticationActivity", RealNameAuthenticationActivity.class);
        router.register("/gsc_realname_auth_library/RealNameAuthSuccessActivity", RealNameAuthSuccessActivity.class);
        router.register("/gsc_real_auth_modify_library/RealNameAuthActivity", RealNameAuthActivity.class);
        router.register("/gsc_real_auth_modify_library/RealNameAuthInvalidActivity", RealNameAuthInvalidActivity.class);
        router.register("/gsc_real_auth_modify_library/RealNameAuthMinorActivity", RealNameAuthMinorActivity.class);
        router.register("/gsc_real_auth_modify_library/RealNameSuccessActivity", RealNameSuccessActivity.class);
        router.register("/gsc_minor_anti_library/MinorAntiActivity", MinorAntiActivity.class);
        // This is what the real-name pages receive by type and hand to their presenter.
        router.provide(ISecurityService.class, new SecurityService());
    }

    /**
     * Registers the step's class under its own name(), so a path named in a chain must equal what
     * that step's name() returns. The instance built for this call is used only to read the name.
     */
    private static void step(BaseRouteProcessService step) {
        Router.getInstance().register(step.name(), step.getClass());
    }
}
