package com.calvalio.base.service;

import com.base.router.launcher.Router;
import com.calvalio.agreement_web.AgreementWebActivity;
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

/**
 * The SDK's entries in the router: the route steps by their {@code name()}, its pages by path, and
 * the services handed out by type. {@link #register()} runs once, before the first chain.
 */
public class RouteTable {
    public static final String AGREEMENT = "/gsc_agreement_web_library/AgreementWebActivity";
    private static boolean registered;

    public static synchronized void register() {
        if (registered) {
            return;
        }
        registered = true;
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
        router.provide(UserInfoService.class, new UserInfoServiceImpl());
    }

    private static void step(BaseRouteProcessService step) {
        Router.getInstance().register(step.name(), step.getClass());
    }
}
