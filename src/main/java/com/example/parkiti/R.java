package com.example.parkiti;

public final class R {
    private R() {
    }

    public static final class color {
        public static int app_icon_transparent = 2131034141;
        public static int black = 2131034146;
        public static int parkiti_accent = 2131035041;
        public static int parkiti_background = 2131035042;
        public static int parkiti_danger = 2131035043;
        public static int parkiti_line = 2131035044;
        public static int parkiti_login_background = 2131035045;
        public static int parkiti_login_card = 2131035046;
        public static int parkiti_login_field = 2131035047;
        public static int parkiti_login_field_stroke = 2131035048;
        public static int parkiti_login_muted = 2131035049;
        public static int parkiti_login_role_selected = 2131035050;
        public static int parkiti_primary = 2131035051;
        public static int parkiti_primary_dark = 2131035052;
        public static int parkiti_secondary = 2131035053;
        public static int parkiti_success = 2131035054;
        public static int parkiti_surface = 2131035055;
        public static int parkiti_surface_soft = 2131035056;
        public static int parkiti_text = 2131035057;
        public static int parkiti_text_muted = 2131035058;
        public static int parkiti_warning = 2131035059;
        public static int white = 2131035082;

        private color() {
        }
    }

    public static final class drawable {
        public static int app_icon_background = 2131165304;
        public static int app_icon_full = 2131165305;
        public static int app_icon_legacy = 2131165306;
        public static int app_icon_mark = 2131165307;
        public static int app_icon_parky = 2131165308;
        public static int bg_chip_accent = 2131165311;
        public static int bg_chip_light = 2131165312;
        public static int bg_chip_primary = 2131165313;
        public static int bg_counter = 2131165314;
        public static int bg_form_field = 2131165315;
        public static int bg_guardian_metric = 2131165316;
        public static int bg_header = 2131165317;
        public static int bg_info_tile = 2131165318;
        public static int bg_map_frame = 2131165319;
        public static int bg_map_overlay = 2131165320;
        public static int bg_search = 2131165321;
        public static int bg_status_open = 2131165322;
        public static int bg_status_review = 2131165323;
        public static int bg_surface_panel = 2131165324;
        public static int ic_bell = 2131165339;
        public static int ic_car = 2131165346;
        public static int ic_card = 2131165347;
        public static int ic_cash = 2131165348;
        public static int ic_check = 2131165349;
        public static int ic_close = 2131165352;
        public static int ic_launcher_background = 2131165356;
        public static int ic_launcher_foreground = 2131165357;
        public static int ic_map = 2131165361;
        public static int ic_minus = 2131165362;
        public static int ic_navigation = 2131165368;
        public static int ic_parking = 2131165369;
        public static int ic_phone = 2131165370;
        public static int ic_plus = 2131165371;
        public static int ic_refresh = 2131165372;
        public static int ic_search = 2131165373;
        public static int ic_volume_off = 2131165375;
        public static int ic_volume_up = 2131165376;
        public static int illustration_city_map = 2131165377;
        public static int parkiti_logo = 2131165470;
        public static int parkiti_logo_login = 2131165471;
        public static int payment_qr = 2131165472;
        public static int ticket_qr = 2131165474;

        private drawable() {
        }
    }

    public static final class id {
        public static int alternativeRoutesContainer = 2131230796;
        public static int alternativeRoutesScroll = 2131230797;
        public static int bankTransferDetails = 2131230813;
        public static int bankTransferSummary = 2131230814;
        public static int bookingDurationInputLayout = 2131230821;
        public static int buttonAddParking = 2131230827;
        public static int buttonBankTransferPayment = 2131230828;
        public static int buttonCashPayment = 2131230829;
        public static int buttonCloseDirections = 2131230830;
        public static int buttonClosePayment = 2131230831;
        public static int buttonCloseRecharge = 2131230832;
        public static int buttonCloseTicket = 2131230833;
        public static int buttonConfirmPayment = 2131230834;
        public static int buttonConfirmRecharge = 2131230835;
        public static int buttonDecreasePlaces = 2131230836;
        public static int buttonDriverLogout = 2131230837;
        public static int buttonDriverPlacesTab = 2131230838;
        public static int buttonDriverReservationsTab = 2131230839;
        public static int buttonGuardianIdBack = 2131230840;
        public static int buttonGuardianIdFront = 2131230841;
        public static int buttonGuardianLogout = 2131230842;
        public static int buttonIncreasePlaces = 2131230843;
        public static int buttonLoginPhone = 2131230844;
        public static int buttonNearestDirections = 2131230845;
        public static int buttonNotifications = 2131230846;
        public static int buttonOpenRecharge = 2131230847;
        public static int buttonPickParkingPhotos = 2131230849;
        public static int buttonRecharge100 = 2131230850;
        public static int buttonRecharge20 = 2131230851;
        public static int buttonRecharge200 = 2131230852;
        public static int buttonRecharge50 = 2131230853;
        public static int buttonRefreshReservations = 2131230854;
        public static int buttonReroute = 2131230855;
        public static int buttonSaveParking = 2131230856;
        public static int buttonScanTicket = 2131230857;
        public static int buttonShowSteps = 2131230858;
        public static int buttonTicketDirections = 2131230859;
        public static int buttonUseCurrentLocation = 2131230860;
        public static int buttonVehicleEntry = 2131230861;
        public static int buttonVehicleExit = 2131230862;
        public static int buttonVoiceGuidance = 2131230863;
        public static int cardDriverMode = 2131230866;
        public static int cardGuardianMode = 2131230867;
        public static int cashPaymentContent = 2131230869;
        public static int checkParkingCash = 2131230877;
        public static int checkParkingOnline = 2131230878;
        public static int directionsProgress = 2131230920;
        public static int directionsRoot = 2131230921;
        public static int directionsTopBar = 2131230922;
        public static int driverMapPreview = 2131230936;
        public static int driverReservationsPanel = 2131230937;
        public static int driverSearchBar = 2131230938;
        public static int driverTabs = 2131230939;
        public static int editBookingDuration = 2131230946;
        public static int editEmail = 2131230947;
        public static int editFullName = 2131230948;
        public static int editParkingAddress = 2131230949;
        public static int editParkingCapacity = 2131230950;
        public static int editParkingDescription = 2131230951;
        public static int editParkingHours = 2131230952;
        public static int editParkingName = 2131230953;
        public static int editParkingPhone = 2131230954;
        public static int editParkingPrice = 2131230955;
        public static int editParkingSearch = 2131230956;
        public static int editPassword = 2131230957;
        public static int editPhoneNumber = 2131230958;
        public static int emailInputLayout = 2131230962;
        public static int emailLabel = 2131230963;
        public static int filterCheapest = 2131230979;
        public static int filterNearest = 2131230980;
        public static int filterOpenNow = 2131230981;
        public static int filterPayment = 2131230982;
        public static int fullNameInputLayout = 2131230994;
        public static int fullNameLabel = 2131230995;
        public static int guardianDefaultParkingPanel = 2131231005;
        public static int guardianIdentityDocuments = 2131231006;
        public static int guardianParkingList = 2131231007;
        public static int imageAuthLogo = 2131231022;
        public static int imageTicketQr = 2131231023;
        public static int loginPanel = 2131231046;
        public static int mainContent = 2131231048;
        public static int mainHeader = 2131231049;
        public static int nativeRouteDetails = 2131231108;
        public static int nativeRoutePanel = 2131231109;
        public static int nativeRouteParkingName = 2131231110;
        public static int nativeRouteStatus = 2131231111;
        public static int nextInstructionDistance = 2131231125;
        public static int nextInstructionIcon = 2131231126;
        public static int nextInstructionPanel = 2131231127;
        public static int nextInstructionText = 2131231128;
        public static int panelDriver = 2131231160;
        public static int panelGuardian = 2131231161;
        public static int parkingFormPanel = 2131231167;
        public static int parkingFormTitle = 2131231168;
        public static int parkingListContainer = 2131231169;
        public static int parkingPhotosPreview = 2131231170;
        public static int parkingPhotosScroll = 2131231171;
        public static int parkyMapView = 2131231172;
        public static int passwordInputLayout = 2131231173;
        public static int paymentMethodToggleGroup = 2131231177;
        public static int paymentPanel = 2131231178;
        public static int phoneInputLayout = 2131231181;
        public static int phoneLabel = 2131231182;
        public static int rechargeAmountToggleGroup = 2131231191;
        public static int rechargeBankTransferContent = 2131231192;
        public static int rechargePanel = 2131231193;
        public static int reservationsList = 2131231196;
        public static int roleSelection = 2131231203;
        public static int switchParkingOpen = 2131231268;
        public static int textAuthSubtitle = 2131231285;
        public static int textAuthTitle = 2131231286;
        public static int textAvailablePlaces = 2131231287;
        public static int textBankTransferAmount = 2131231288;
        public static int textBankTransferParkingName = 2131231289;
        public static int textCashPaymentAmount = 2131231290;
        public static int textCashPaymentParkingName = 2131231291;
        public static int textDriverRoleSubtitle = 2131231292;
        public static int textDriverRoleTitle = 2131231293;
        public static int textDriverSearchTitle = 2131231294;
        public static int textGuardEntriesToday = 2131231296;
        public static int textGuardExitsToday = 2131231297;
        public static int textGuardRevenueToday = 2131231298;
        public static int textGuardianGreeting = 2131231299;
        public static int textGuardianLastUpdate = 2131231300;
        public static int textGuardianParkingLabel = 2131231301;
        public static int textGuardianPrice = 2131231302;
        public static int textGuardianRoleSubtitle = 2131231303;
        public static int textGuardianRoleTitle = 2131231304;
        public static int textGuardianStatus = 2131231305;
        public static int textNearestParkingName = 2131231306;
        public static int textOccupancy = 2131231307;
        public static int textParkingCoordinates = 2131231308;
        public static int textParkingPhotosStatus = 2131231309;
        public static int textParkingResultsMessage = 2131231310;
        public static int textParkingResultsTitle = 2131231311;
        public static int textRechargeCurrentBalance = 2131231312;
        public static int textReservationsState = 2131231313;
        public static int textSwitchToLogin = 2131231317;
        public static int textTicketAddress = 2131231318;
        public static int textTicketAmount = 2131231319;
        public static int textTicketCapacity = 2131231320;
        public static int textTicketDuration = 2131231321;
        public static int textTicketEntryStatus = 2131231322;
        public static int textTicketHours = 2131231323;
        public static int textTicketIssuedAt = 2131231324;
        public static int textTicketNumber = 2131231325;
        public static int textTicketParkingName = 2131231326;
        public static int textTicketPaymentStatus = 2131231327;
        public static int textWalletBalance = 2131231329;
        public static int ticketPanel = 2131231339;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_directions = 2131427356;
        public static int activity_main = 2131427357;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
        public static int ic_parky_launcher = 2131558402;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int parkiti_map_style = 2131689472;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2131755036;

        private string() {
        }
    }

    public static final class style {
        public static int ParkitiFormEditText = 2131820863;
        public static int Theme_Parkiti = 2131821241;
        public static int Theme_Parkiti_NotificationsDialog = 2131821242;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;

        private xml() {
        }
    }
}
