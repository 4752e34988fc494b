/*
 * Holds 848 public int constants, from ALT at 2131361792 to zip_state at 2131362639, and each
 * value is exactly one more than the one on the line above, so no two constants share a value.
 * There are no methods and no mutable state: callers only read these fields. Each field is a
 * static final int set from a literal, so it is a compile-time constant that javac copies into
 * every class that reads it. A changed value therefore reaches a caller only once that caller is
 * recompiled. Names are laid out in character-code order, and the values follow that layout rather
 * than any meaning the names carry.
 */
package com.belnonia.siaci;

/**
 * The class is final and declares no constructor, so Java supplies a public no-argument one. It
 * can be instantiated but not extended, and an instance holds nothing, since every field is
 * static. All members are constant expressions, so any of them can serve as a case label in a
 * switch on an int. Because all 848 values differ, any mix of them can share one switch without a
 * duplicate-label compile error.
 */
public final class ViewIdentifiers {
   /**
    * ALT takes the lowest value, 2131361792, and every later constant equals that base plus its
    * position counted from zero. For example, TitleTextView is at position 15 and holds 2131361792
    * + 15 = 2131361807, and zip_state at position 847 holds 2131362639. Every value is a literal,
    * not derived from a neighbour, so editing one line changes only that constant.
    */
   public static final int ALT = 2131361792;
   public static final int BOTTOM_END = 2131361793;
   public static final int BOTTOM_START = 2131361794;
   public static final int CTRL = 2131361795;
   /**
    * The upper-case names come first because capital letters have lower character codes than
    * lower-case ones. DetailTextView sorts before FUNCTION because D (68) is below F (70).
    * FUNCTION sorts before FrameLayout1 because U (85) is below r (114). The same rule places
    * TitleTextView, at 2131361807, ahead of accessibility_action_clickable_span at 2131361808.
    */
   public static final int DetailTextView = 2131361796;
   public static final int FUNCTION = 2131361797;
   public static final int FrameLayout1 = 2131361798;
   /**
    * LinearLayout1 (2131361799) and linearLayout1 (2131362219) are separate constants, because
    * Java names are case-sensitive, and they are 420 apart. LinearLayout6 (2131361800) and
    * linearLayout6 (2131362225) are another such pair. Picking the wrong spelling still compiles
    * but yields the other number.
    */
   public static final int LinearLayout1 = 2131361799;
   public static final int LinearLayout6 = 2131361800;
   public static final int META = 2131361801;
   public static final int RelativeLayout1 = 2131361802;
   public static final int SHIFT = 2131361803;
   public static final int SYM = 2131361804;
   public static final int TOP_END = 2131361805;
   public static final int TOP_START = 2131361806;
   public static final int TitleTextView = 2131361807;
   public static final int accessibility_action_clickable_span = 2131361808;
   /**
    * The 32 accessibility_custom_action constants fill 2131361809 through 2131361840, ordered as
    * strings rather than by their numeric suffix. So _1 is 2131361810, _10 is 2131361811, and _2
    * is only reached at 2131361821, while _9 is last at 2131361840. Computing 2131361809 + n
    * matches the constant named _n only for n = 0 and n = 1. For n = 2 that sum, 2131361811, is
    * the value of _10.
    */
   public static final int accessibility_custom_action_0 = 2131361809;
   public static final int accessibility_custom_action_1 = 2131361810;
   public static final int accessibility_custom_action_10 = 2131361811;
   public static final int accessibility_custom_action_11 = 2131361812;
   public static final int accessibility_custom_action_12 = 2131361813;
   public static final int accessibility_custom_action_13 = 2131361814;
   public static final int accessibility_custom_action_14 = 2131361815;
   public static final int accessibility_custom_action_15 = 2131361816;
   public static final int accessibility_custom_action_16 = 2131361817;
   public static final int accessibility_custom_action_17 = 2131361818;
   public static final int accessibility_custom_action_18 = 2131361819;
   public static final int accessibility_custom_action_19 = 2131361820;
   public static final int accessibility_custom_action_2 = 2131361821;
   public static final int accessibility_custom_action_20 = 2131361822;
   public static final int accessibility_custom_action_21 = 2131361823;
   public static final int accessibility_custom_action_22 = 2131361824;
   public static final int accessibility_custom_action_23 = 2131361825;
   public static final int accessibility_custom_action_24 = 2131361826;
   public static final int accessibility_custom_action_25 = 2131361827;
   public static final int accessibility_custom_action_26 = 2131361828;
   public static final int accessibility_custom_action_27 = 2131361829;
   public static final int accessibility_custom_action_28 = 2131361830;
   public static final int accessibility_custom_action_29 = 2131361831;
   public static final int accessibility_custom_action_3 = 2131361832;
   public static final int accessibility_custom_action_30 = 2131361833;
   public static final int accessibility_custom_action_31 = 2131361834;
   public static final int accessibility_custom_action_4 = 2131361835;
   public static final int accessibility_custom_action_5 = 2131361836;
   public static final int accessibility_custom_action_6 = 2131361837;
   public static final int accessibility_custom_action_7 = 2131361838;
   public static final int accessibility_custom_action_8 = 2131361839;
   public static final int accessibility_custom_action_9 = 2131361840;
   public static final int accidentContainer = 2131361841;
   public static final int accident_date = 2131361842;
   /**
    * actionBarLogo (2131361843) sorts ahead of action_bar (2131361844) because B (66) has a lower
    * code than the underscore (95). Camel-case names therefore come before their
    * underscore-separated look-alikes wherever the two first differ at that character.
    */
   public static final int actionBarLogo = 2131361843;
   public static final int action_bar = 2131361844;
   public static final int action_bar_activity_content = 2131361845;
   public static final int action_bar_container = 2131361846;
   public static final int action_bar_root = 2131361847;
   public static final int action_bar_spinner = 2131361848;
   public static final int action_bar_subtitle = 2131361849;
   public static final int action_bar_title = 2131361850;
   public static final int action_container = 2131361851;
   public static final int action_context_bar = 2131361852;
   public static final int action_divider = 2131361853;
   public static final int action_image = 2131361854;
   public static final int action_menu_divider = 2131361855;
   public static final int action_menu_presenter = 2131361856;
   public static final int action_mode_bar = 2131361857;
   public static final int action_mode_bar_stub = 2131361858;
   public static final int action_mode_close_button = 2131361859;
   public static final int action_text = 2131361860;
   public static final int actions = 2131361861;
   public static final int activity_chooser_view_content = 2131361862;
   public static final int activity_main_drawer_layout = 2131361863;
   public static final int activity_main_nav_view = 2131361864;
   /**
    * The four activity_refund_health label and value pairs sit side by side, with each _label one
    * below its _value. SS_refund_label is 2131361865 and SS_refund_value is 2131361866, and
    * real_cost_label/real_cost_value end the run at 2131361871/2131361872. This adjacency holds
    * because "_label" sorts before "_value" and no other name falls between them.
    */
   public static final int activity_refund_health_SS_refund_label = 2131361865;
   public static final int activity_refund_health_SS_refund_value = 2131361866;
   public static final int activity_refund_health_comments_label = 2131361867;
   public static final int activity_refund_health_comments_value = 2131361868;
   public static final int activity_refund_health_other_complementary_refund_label = 2131361869;
   public static final int activity_refund_health_other_complementary_refund_value = 2131361870;
   public static final int activity_refund_health_real_cost_label = 2131361871;
   public static final int activity_refund_health_real_cost_value = 2131361872;
   /**
    * add (2131361873) precedes addARDVHealthContactButton (2131361874) because a name that is a
    * prefix of another always sorts first. The same rule places address (2131361878) before
    * addressCreateContactEditText, addressLabel and the address_ numbered names.
    */
   public static final int add = 2131361873;
   public static final int addARDVHealthContactButton = 2131361874;
   public static final int addARDVProfessional = 2131361875;
   public static final int addPhotoCreateHealthBookButton = 2131361876;
   public static final int addToHealthDirectory = 2131361877;
   public static final int address = 2131361878;
   public static final int addressCreateContactEditText = 2131361879;
   public static final int addressLabel = 2131361880;
   /**
    * address_1 to address_4 take 2131361881 to 2131361884 in numeric order, because their suffixes
    * are single digits. address_1 + 3 therefore equals address_4. That arithmetic would stop
    * matching once a two-digit suffix such as _10 existed, as the accessibility actions show.
    */
   public static final int address_1 = 2131361881;
   public static final int address_2 = 2131361882;
   public static final int address_3 = 2131361883;
   public static final int address_4 = 2131361884;
   public static final int adjust_height = 2131361885;
   public static final int adjust_width = 2131361886;
   public static final int administration_icon = 2131361887;
   public static final int afterButton = 2131361888;
   public static final int ageLabel = 2131361889;
   public static final int ageValue = 2131361890;
   public static final int agree_btn = 2131361891;
   public static final int alertContentText = 2131361892;
   public static final int alertDateText = 2131361893;
   public static final int alertDestText = 2131361894;
   public static final int alertLayoutBackground = 2131361895;
   public static final int alertLevelImage = 2131361896;
   public static final int alertSeparator = 2131361897;
   public static final int alertTitle = 2131361898;
   public static final int alertTitleText = 2131361899;
   /**
    * The camel-case alert names, alertContentText through alertTitleText, run 2131361892 to
    * 2131361899. The underscore forms alert_arrow through alert_text follow at 2131361900 to
    * 2131361903, and alerteLabelTextView comes after those at 2131361904. The letter e (101) sorts
    * above the underscore (95), so the alerte names land after every alert_ name.
    */
   public static final int alert_arrow = 2131361900;
   public static final int alert_img = 2131361901;
   public static final int alert_sub_text = 2131361902;
   public static final int alert_text = 2131361903;
   public static final int alerteLabelTextView = 2131361904;
   public static final int alerteRendezVous = 2131361905;
   public static final int alerteToggleButton = 2131361906;
   public static final int all = 2131361907;
   public static final int allergiesCreateHealthBookEditText = 2131361908;
   public static final int always = 2131361909;
   public static final int another_insurance = 2131361910;
   public static final int antecedentsCreateHealthBookEditText = 2131361911;
   public static final int arrow = 2131361912;
   public static final int arrowActivityCell = 2131361913;
   public static final int arrowLineUser = 2131361914;
   public static final int async = 2131361915;
   public static final int attachement_count = 2131361916;
   public static final int attachements_list_linear = 2131361917;
   public static final int attachment_name = 2131361918;
   public static final int attachments_list = 2131361919;
   public static final int attributesList = 2131361920;
   public static final int authenticationContainer = 2131361921;
   public static final int auto = 2131361922;
   public static final int backButton = 2131361923;
   public static final int barAction = 2131361924;
   public static final int barrier = 2131361925;
   /**
    * barrier (2131361925) comes directly before barrier_1 through barrier_5 (2131361926 to
    * 2131361930). So barrier_n equals barrier + n for n from 1 to 5, since each suffix is a single
    * digit and no other name sorts into the run.
    */
   public static final int barrier_1 = 2131361926;
   public static final int barrier_2 = 2131361927;
   public static final int barrier_3 = 2131361928;
   public static final int barrier_4 = 2131361929;
   public static final int barrier_5 = 2131361930;
   public static final int beforeButton = 2131361931;
   public static final int beginning = 2131361932;
   public static final int beneficiary_name = 2131361933;
   /**
    * Here the label follows the base name: benificiaire_soin is 2131361934 and
    * benificiaire_soin_label is 2131361935. The shorter name is a prefix of the longer one.
    * date_soin and its label (2131362023, 2131362024) follow the same pattern, as do
    * description_soin (2131362031, 2131362032) and montant_soin (2131362269, 2131362270).
    */
   public static final int benificiaire_soin = 2131361934;
   public static final int benificiaire_soin_label = 2131361935;
   public static final int biometric_authentication = 2131361936;
   public static final int biometric_container = 2131361937;
   public static final int birthdateCreateHealthBookEditText = 2131361938;
   public static final int blocking = 2131361939;
   public static final int bloodCreateHealthBookSpinner = 2131361940;
   public static final int bloodGroupLabel = 2131361941;
   public static final int bloodGroupValue = 2131361942;
   public static final int bottom = 2131361943;
   /**
    * All btn camel-case names, from btnAnnulerChoixLanguage (2131361944) to
    * btnValiderDateNaissance (2131361955), precede the btn_ names starting at btn_accept
    * (2131361956). This is because capital letters sort below the underscore. btnBack
    * (2131361945), btn_back (2131361957) and backButton (2131361923) are three distinct values.
    */
   public static final int btnAnnulerChoixLanguage = 2131361944;
   public static final int btnBack = 2131361945;
   public static final int btnConfirmChoixLanguage = 2131361946;
   public static final int btnLangue = 2131361947;
   public static final int btnObtenirIdentifiants = 2131361948;
   public static final int btnOkEnvoiIdentifiant = 2131361949;
   public static final int btnOkObtenirIdentifiant = 2131361950;
   public static final int btnValidate = 2131361951;
   public static final int btnValiderChoixLangue = 2131361952;
   public static final int btnValiderConnexion = 2131361953;
   public static final int btnValiderCreateRV = 2131361954;
   public static final int btnValiderDateNaissance = 2131361955;
   public static final int btn_accept = 2131361956;
   public static final int btn_back = 2131361957;
   public static final int btn_cancel = 2131361958;
   public static final int btn_close = 2131361959;
   public static final int btn_login = 2131361960;
   public static final int btn_privacy_policy_details = 2131361961;
   public static final int button = 2131361962;
   public static final int buttonPanel = 2131361963;
   public static final int button_alert = 2131361964;
   public static final int button_delete = 2131361965;
   public static final int button_edit = 2131361966;
   public static final int button_modify = 2131361967;
   public static final int button_more = 2131361968;
   public static final int button_search = 2131361969;
   public static final int button_valid = 2131361970;
   public static final int buttonsLayout = 2131361971;
   public static final int cancel_button = 2131361972;
   public static final int center = 2131361973;
   public static final int center_horizontal = 2131361974;
   public static final int center_vertical = 2131361975;
   public static final int chains = 2131361976;
   public static final int checkbox = 2131361977;
   public static final int checkbox_container = 2131361978;
   public static final int checked = 2131361979;
   public static final int chequeCheckbox = 2131361980;
   public static final int chip = 2131361981;
   public static final int chip_group = 2131361982;
   public static final int chronometer = 2131361983;
   public static final int circonstances = 2131361984;
   public static final int city = 2131361985;
   /**
    * city, city_destination and city_zip_code take 2131361985 to 2131361987. zip_code sits far
    * away at 2131362638, so the similar suffix does not put the two zip names near each other.
    */
   public static final int city_destination = 2131361986;
   public static final int city_zip_code = 2131361987;
   public static final int clear_text = 2131361988;
   public static final int clip_horizontal = 2131361989;
   public static final int clip_vertical = 2131361990;
   public static final int collapseActionView = 2131361991;
   public static final int commentCreateContactEditText = 2131361992;
   public static final int commentSeparator = 2131361993;
   public static final int comments = 2131361994;
   public static final int confirm_button = 2131361995;
   public static final int connection_identifiers_container = 2131361996;
   public static final int constraintLayout = 2131361997;
   public static final int contactDetailsCreateContactTextView = 2131361998;
   public static final int contactIcon = 2131361999;
   public static final int contactList = 2131362000;
   public static final int container = 2131362001;
   public static final int content = 2131362002;
   public static final int contentPanel = 2131362003;
   public static final int contrat_info = 2131362004;
   public static final int coordinator = 2131362005;
   /**
    * The seven country names run 2131362006 to 2131362012. country_embassies (2131362008) sorts
    * before country_embassy_flag_img (2131362009) because i (105) is below y (121) at the first
    * differing character.
    */
   public static final int country = 2131362006;
   public static final int country_alerts = 2131362007;
   public static final int country_embassies = 2131362008;
   public static final int country_embassy_flag_img = 2131362009;
   public static final int country_general_infos = 2131362010;
   public static final int country_medical_infos = 2131362011;
   public static final int country_safety = 2131362012;
   public static final int currentLanguageTv = 2131362013;
   public static final int custom = 2131362014;
   public static final int customPanel = 2131362015;
   public static final int cut = 2131362016;
   public static final int dark = 2131362017;
   public static final int date = 2131362018;
   public static final int dateCreateRendezVous = 2131362019;
   public static final int dateLabel = 2131362020;
   public static final int dateTextView = 2131362021;
   public static final int date_picker_actions = 2131362022;
   public static final int date_soin = 2131362023;
   public static final int date_soin_label = 2131362024;
   public static final int decor_content_parent = 2131362025;
   public static final int default_activity_button = 2131362026;
   public static final int deleteHealthContactButton = 2131362027;
   public static final int delete_btn = 2131362028;
   public static final int description = 2131362029;
   public static final int description_details = 2131362030;
   public static final int description_soin = 2131362031;
   public static final int description_soin_label = 2131362032;
   public static final int description_title = 2131362033;
   public static final int design_bottom_sheet = 2131362034;
   public static final int design_menu_item_action_area = 2131362035;
   public static final int design_menu_item_action_area_stub = 2131362036;
   public static final int design_menu_item_text = 2131362037;
   public static final int design_navigation_view = 2131362038;
   public static final int details_title = 2131362039;
   /**
    * The five dialog_ names run 2131362040 to 2131362044: button, cancel_button, close_button,
    * confirm_button, then content_text. dialog_button comes first because b sorts below c, not
    * because of any grouping by role.
    */
   public static final int dialog_button = 2131362040;
   public static final int dialog_cancel_button = 2131362041;
   public static final int dialog_close_button = 2131362042;
   public static final int dialog_confirm_button = 2131362043;
   public static final int dialog_content_text = 2131362044;
   public static final int dimensions = 2131362045;
   public static final int direct = 2131362046;
   public static final int disableHome = 2131362047;
   public static final int diseases_library_description = 2131362048;
   public static final int display_diseases_library = 2131362049;
   public static final int display_medicine_library = 2131362050;
   public static final int distanceLabel = 2131362051;
   public static final int divider = 2131362052;
   public static final int dividerLine = 2131362053;
   public static final int documentsLabel = 2131362054;
   public static final int documentsLineSeparator = 2131362055;
   public static final int documentsLinearLayout = 2131362056;
   public static final int donorCreateHealthBookCheckBox = 2131362057;
   public static final int dropdown_menu = 2131362058;
   public static final int edit_query = 2131362059;
   public static final int email = 2131362060;
   public static final int emailCreateContactEditText = 2131362061;
   public static final int email_input = 2131362062;
   public static final int embassy_arrow = 2131362063;
   public static final int emptyText = 2131362064;
   public static final int end = 2131362065;
   public static final int enterAlways = 2131362066;
   public static final int enterAlwaysCollapsed = 2131362067;
   public static final int etDateNaissance = 2131362068;
   public static final int etDateNaissanceAssure = 2131362069;
   public static final int etEmailAssure = 2131362070;
   public static final int etIdentifiant = 2131362071;
   public static final int etMotDePasse = 2131362072;
   public static final int etNomAssure = 2131362073;
   public static final int etPrenomAssure = 2131362074;
   /**
    * existingUserLayout, existingUserLayout2 and existingUserLayout3 are 2131362075, 2131362076
    * and 2131362077. The unsuffixed name comes first because it is a prefix of the other two.
    */
   public static final int existingUserLayout = 2131362075;
   public static final int existingUserLayout2 = 2131362076;
   public static final int existingUserLayout3 = 2131362077;
   public static final int exitUntilCollapsed = 2131362078;
   public static final int expand_activities_button = 2131362079;
   public static final int expanded_menu = 2131362080;
   public static final int fade = 2131362081;
   public static final int faxCreateContactEditText = 2131362082;
   public static final int file_chooser = 2131362083;
   public static final int file_type_add = 2131362084;
   public static final int fill = 2131362085;
   public static final int fill_horizontal = 2131362086;
   public static final int fill_vertical = 2131362087;
   public static final int filled = 2131362088;
   public static final int filter_chip = 2131362089;
   public static final int findByGps = 2131362090;
   public static final int fingerprint_description = 2131362091;
   public static final int fingerprint_error = 2131362092;
   public static final int fingerprint_icon = 2131362093;
   public static final int fingerprint_subtitle = 2131362094;
   public static final int firstNameCreateHealthBookEditText = 2131362095;
   public static final int fitToContents = 2131362096;
   public static final int fixed = 2131362097;
   public static final int footer = 2131362098;
   public static final int forever = 2131362099;
   public static final int formCheckBox = 2131362100;
   public static final int formCheckBoxText = 2131362101;
   public static final int formitem_take_nb = 2131362102;
   public static final int fragment_container_view_tag = 2131362103;
   public static final int fragments_container = 2131362104;
   /**
    * The franchise names form three runs of three. franchise_cont, _sep, _text is 2131362105 to
    * 2131362107, and franchise_remb, _sep, _text is 2131362108 to 2131362110. franchise_soins,
    * _sep, _val is 2131362111 to 2131362113, where the third name ends in _val rather than _text.
    * Within each run, the base comes first and _sep sorts before _text or _val.
    */
   public static final int franchise_cont = 2131362105;
   public static final int franchise_cont_sep = 2131362106;
   public static final int franchise_cont_text = 2131362107;
   public static final int franchise_remb = 2131362108;
   public static final int franchise_remb_sep = 2131362109;
   public static final int franchise_remb_text = 2131362110;
   public static final int franchise_soins = 2131362111;
   public static final int franchise_soins_sep = 2131362112;
   public static final int franchise_soins_val = 2131362113;
   public static final int genderCreateHealthBookSpinner = 2131362114;
   public static final int ghost_view = 2131362115;
   public static final int ghost_view_holder = 2131362116;
   public static final int gone = 2131362117;
   public static final int group_divider = 2131362118;
   public static final int group_hidden_views = 2131362119;
   public static final int group_payment_information = 2131362120;
   public static final int group_yes = 2131362121;
   public static final int groups = 2131362122;
   public static final int header = 2131362123;
   /**
    * headerListAct through headerListRefund occupy 2131362125 to 2131362129. They come ahead of
    * header_container (2131362130) because capital L sorts below the underscore.
    */
   public static final int headerImage = 2131362124;
   public static final int headerListAct = 2131362125;
   public static final int headerListBrand = 2131362126;
   public static final int headerListDate = 2131362127;
   public static final int headerListDest = 2131362128;
   public static final int headerListRefund = 2131362129;
   public static final int header_container = 2131362130;
   public static final int header_img = 2131362131;
   public static final int header_sub_sub_title = 2131362132;
   public static final int header_sub_title = 2131362133;
   public static final int header_title = 2131362134;
   public static final int healthBookDetailsHealthBookButton = 2131362135;
   /**
    * Case splits the health book names. The healthBook and healthPro names run up to
    * healthProBookPicto at 2131362143. healthbooklistForRVHealthDirectory (2131362144) and
    * healthbooksLayout (2131362145) follow because lower-case b (98) is above both B (66) and P
    * (80).
    */
   public static final int healthBookDetailsHealthProBookButton = 2131362136;
   public static final int healthBookDetailsNameTextView = 2131362137;
   public static final int healthBookDetailsRendezVousButton = 2131362138;
   public static final int healthBookPhoto = 2131362139;
   public static final int healthBookTitle = 2131362140;
   public static final int healthBooklistView = 2131362141;
   public static final int healthProBookName = 2131362142;
   public static final int healthProBookPicto = 2131362143;
   public static final int healthbooklistForRVHealthDirectory = 2131362144;
   public static final int healthbooksLayout = 2131362145;
   public static final int healthbooks_title = 2131362146;
   public static final int hideable = 2131362147;
   public static final int high_amount_message = 2131362148;
   public static final int home = 2131362149;
   public static final int homeAsUp = 2131362150;
   public static final int home_btn_img = 2131362151;
   public static final int home_btn_list = 2131362152;
   public static final int home_btn_txt = 2131362153;
   public static final int home_msh = 2131362154;
   public static final int hybrid = 2131362155;
   public static final int icon = 2131362156;
   public static final int iconActivityCell = 2131362157;
   public static final int iconContainer = 2131362158;
   public static final int iconHealthBookCell = 2131362159;
   public static final int icon_group = 2131362160;
   public static final int icon_only = 2131362161;
   public static final int ifRoom = 2131362162;
   public static final int image = 2131362163;
   public static final int imageView = 2131362164;
   /**
    * imageView (2131362164) comes first, then imageView1 to imageView4 at 2131362165 to
    * 2131362168. imageViewAvec comes last at 2131362169, because A (65) sorts above the digit 4
    * (52).
    */
   public static final int imageView1 = 2131362165;
   public static final int imageView2 = 2131362166;
   public static final int imageView3 = 2131362167;
   public static final int imageView4 = 2131362168;
   public static final int imageViewAvec = 2131362169;
   public static final int imgObtenirIdentifiantError = 2131362170;
   public static final int imgSplachScreen = 2131362171;
   public static final int importContactHealthBookButton = 2131362172;
   public static final int importCreateHealthBookButton = 2131362173;
   /**
    * include3 directly follows include1, so include1, include3 and include4 hold 2131362174,
    * 2131362175 and 2131362176. include4 is therefore include1 plus 2, not plus 3. line1, line3
    * and line4 (2131362212 to 2131362214) step the same way.
    */
   public static final int include1 = 2131362174;
   public static final int include3 = 2131362175;
   public static final int include4 = 2131362176;
   public static final int indicate_which = 2131362177;
   public static final int info = 2131362178;
   public static final int info_details = 2131362179;
   public static final int info_details_markdown = 2131362180;
   public static final int info_image = 2131362181;
   public static final int info_title = 2131362182;
   public static final int informations = 2131362183;
   public static final int infosPersosCreateHealthBookTextView = 2131362184;
   public static final int instructions = 2131362185;
   public static final int insurance_question = 2131362186;
   public static final int insurance_selector = 2131362187;
   public static final int invisible = 2131362188;
   public static final int italic = 2131362189;
   public static final int item_touch_helper_previous_elevation = 2131362190;
   public static final int label = 2131362191;
   public static final int labeled = 2131362192;
   public static final int language_description = 2131362193;
   public static final int largeLabel = 2131362194;
   public static final int layoutrel1 = 2131362195;
   /**
    * The lbl names run 2131362196 to 2131362204. lbltime is last because a lower-case t sorts
    * above every capital that starts the other suffixes, such as lblTitleCreateRV at 2131362203.
    */
   public static final int lblAlerte = 2131362196;
   public static final int lblAvec = 2131362197;
   public static final int lblDate = 2131362198;
   public static final int lblListChild = 2131362199;
   public static final int lblListHeader = 2131362200;
   public static final int lblNameCreateRendezVous = 2131362201;
   public static final int lblPour = 2131362202;
   public static final int lblTitleCreateRV = 2131362203;
   public static final int lbltime = 2131362204;
   public static final int left = 2131362205;
   public static final int legalAccept = 2131362206;
   public static final int legalClose = 2131362207;
   public static final int libelleLineContactList = 2131362208;
   public static final int libraries_barrier = 2131362209;
   public static final int libraries_divider = 2131362210;
   public static final int light = 2131362211;
   public static final int line1 = 2131362212;
   public static final int line3 = 2131362213;
   public static final int line4 = 2131362214;
   public static final int lineBiometric = 2131362215;
   public static final int lineLanguage = 2131362216;
   public static final int lineRefund = 2131362217;
   public static final int lineVersion = 2131362218;
   /**
    * linearLayout1 to linearLayout10 are in string order. linearLayout1 is 2131362219,
    * linearLayout10 is 2131362220 and linearLayout2 is 2131362221, through linearLayout9 at
    * 2131362228. So linearLayout1 + n names linearLayout(n+1) only for n = 0.
    */
   public static final int linearLayout1 = 2131362219;
   public static final int linearLayout10 = 2131362220;
   public static final int linearLayout2 = 2131362221;
   public static final int linearLayout3 = 2131362222;
   public static final int linearLayout4 = 2131362223;
   public static final int linearLayout5 = 2131362224;
   public static final int linearLayout6 = 2131362225;
   public static final int linearLayout7 = 2131362226;
   public static final int linearLayout8 = 2131362227;
   public static final int linearLayout9 = 2131362228;
   public static final int linearLayoutCreateContact = 2131362229;
   public static final int linearLayoutCreateContactSpinner = 2131362230;
   public static final int link = 2131362231;
   public static final int list = 2131362232;
   public static final int listMode = 2131362233;
   public static final int listRefund = 2131362234;
   public static final int listRefundDetail = 2131362235;
   public static final int listViewAlertMessages = 2131362236;
   public static final int listViewDetailsContact = 2131362237;
   public static final int list_assures = 2131362238;
   public static final int list_info = 2131362239;
   public static final int list_info_message = 2131362240;
   public static final int list_info_title = 2131362241;
   public static final int list_item = 2131362242;
   public static final int list_new_refund_members = 2131362243;
   public static final int loader = 2131362244;
   public static final int login_blocked_logout = 2131362245;
   public static final int logoutButton = 2131362246;
   public static final int main = 2131362247;
   public static final int mainLayout = 2131362248;
   public static final int mainTitleActivationPush = 2131362249;
   public static final int main_container = 2131362250;
   public static final int map = 2131362251;
   public static final int mapImageView = 2131362252;
   public static final int mapView = 2131362253;
   public static final int map_container = 2131362254;
   public static final int map_title = 2131362255;
   public static final int markwon_drawables_scheduler = 2131362256;
   public static final int markwon_tables_scheduler = 2131362257;
   public static final int masked = 2131362258;
   public static final int medicalCreateHealthBookTextView = 2131362259;
   public static final int medicine_library_description = 2131362260;
   public static final int medicine_or_disease_category_details = 2131362261;
   public static final int medicine_or_disease_category_title = 2131362262;
   public static final int menuList = 2131362263;
   public static final int message = 2131362264;
   public static final int middle = 2131362265;
   public static final int mini = 2131362266;
   public static final int mobileTelephoneCreateContactEditText = 2131362267;
   public static final int modifyHealthContactButton = 2131362268;
   public static final int montant_soin = 2131362269;
   public static final int montant_soin_label = 2131362270;
   public static final int month_grid = 2131362271;
   public static final int month_navigation_bar = 2131362272;
   public static final int month_navigation_fragment_toggle = 2131362273;
   public static final int month_navigation_next = 2131362274;
   public static final int month_navigation_previous = 2131362275;
   public static final int month_title = 2131362276;
   /**
    * The twenty mtrl_ names occupy 2131362277 to 2131362296 in one unbroken run. They sort after
    * month_title (2131362276) because t (116) is above o (111) at the second character.
    */
   public static final int mtrl_calendar_day_selector_frame = 2131362277;
   public static final int mtrl_calendar_days_of_week = 2131362278;
   public static final int mtrl_calendar_frame = 2131362279;
   public static final int mtrl_calendar_main_pane = 2131362280;
   public static final int mtrl_calendar_months = 2131362281;
   public static final int mtrl_calendar_selection_frame = 2131362282;
   public static final int mtrl_calendar_text_input_frame = 2131362283;
   public static final int mtrl_calendar_year_selector_frame = 2131362284;
   public static final int mtrl_card_checked_layer_id = 2131362285;
   public static final int mtrl_child_content_container = 2131362286;
   public static final int mtrl_internal_children_alpha_tag = 2131362287;
   public static final int mtrl_picker_fullscreen = 2131362288;
   public static final int mtrl_picker_header = 2131362289;
   public static final int mtrl_picker_header_selection_text = 2131362290;
   public static final int mtrl_picker_header_title_and_selection = 2131362291;
   public static final int mtrl_picker_header_toggle = 2131362292;
   public static final int mtrl_picker_text_input_date = 2131362293;
   public static final int mtrl_picker_text_input_range_end = 2131362294;
   public static final int mtrl_picker_text_input_range_start = 2131362295;
   public static final int mtrl_picker_title_text = 2131362296;
   public static final int multiply = 2131362297;
   public static final int name = 2131362298;
   public static final int nameCreateContactEditText = 2131362299;
   public static final int nameDoctorCreateRendezVous = 2131362300;
   public static final int nameLabel = 2131362301;
   public static final int nationalite = 2131362302;
   public static final int navigation_arrows = 2131362303;
   public static final int navigation_header_container = 2131362304;
   public static final int nestedScrollView = 2131362305;
   public static final int nestedScrollView2 = 2131362306;
   public static final int never = 2131362307;
   public static final int newContactTextView = 2131362308;
   public static final int new_refund_title = 2131362309;
   public static final int next_btn = 2131362310;
   public static final int noDocumentsTextView = 2131362311;
   public static final int noScroll = 2131362312;
   public static final int no_chekbox = 2131362313;
   public static final int nom_prenom_adherant = 2131362314;
   public static final int none = 2131362315;
   public static final int normal = 2131362316;
   public static final int notification_background = 2131362317;
   public static final int notification_main_column = 2131362318;
   public static final int notification_main_column_container = 2131362319;
   public static final int number = 2131362320;
   public static final int numberLabel = 2131362321;
   public static final int numberPickerFirstUnit = 2131362322;
   public static final int numberPickerSecondUnit = 2131362323;
   public static final int numberTextView = 2131362324;
   public static final int numero_et_rue = 2131362325;
   public static final int off = 2131362326;
   public static final int okButton = 2131362327;
   public static final int old_container = 2131362328;
   public static final int on = 2131362329;
   public static final int organDonorLabel = 2131362330;
   public static final int organDonorValue = 2131362331;
   public static final int origin_country = 2131362332;
   public static final int otherInsuranceRefund = 2131362333;
   public static final int otherProfession = 2131362334;
   public static final int outline = 2131362335;
   public static final int overlay = 2131362336;
   public static final int packed = 2131362337;
   public static final int pageIndicator = 2131362338;
   public static final int paiementDeviseField = 2131362339;
   public static final int paiementDeviseLabel = 2131362340;
   public static final int paiementLabel = 2131362341;
   public static final int paiementLibelle = 2131362342;
   public static final int parallax = 2131362343;
   public static final int parametersFragmentContainer = 2131362344;
   public static final int parent = 2131362345;
   public static final int parentPanel = 2131362346;
   public static final int parent_matrix = 2131362347;
   public static final int partnersList = 2131362348;
   public static final int partners_result_count = 2131362349;
   public static final int password_toggle = 2131362350;
   public static final int pathologiesCreateHealthBookEditText = 2131362351;
   public static final int pays_expatriation = 2131362352;
   /**
    * pdfButton through pdfLinearLayout run 2131362353 to 2131362356. pdfview follows at 2131362357
    * because its lower-case v sorts above the capital L.
    */
   public static final int pdfButton = 2131362353;
   public static final int pdfLabel = 2131362354;
   public static final int pdfLineSeparator = 2131362355;
   public static final int pdfLinearLayout = 2131362356;
   public static final int pdfview = 2131362357;
   public static final int peekHeight = 2131362358;
   public static final int percent = 2131362359;
   public static final int phone = 2131362360;
   public static final int pictoLineContactList = 2131362361;
   public static final int picto_diseases_library = 2131362362;
   public static final int picto_medicine_library = 2131362363;
   public static final int pillboxListHealthDirectory = 2131362364;
   /**
    * pillboxListHealthDirectory (2131362364) sits before pillbox_cell_background (2131362365)
    * because L sorts below the underscore. The remaining pillbox_ names continue to pillbox_title
    * at 2131362369.
    */
   public static final int pillbox_cell_background = 2131362365;
   public static final int pillbox_image = 2131362366;
   public static final int pillbox_right_image = 2131362367;
   public static final int pillbox_subtitle = 2131362368;
   public static final int pillbox_title = 2131362369;
   public static final int pin = 2131362370;
   public static final int place = 2131362371;
   public static final int policy = 2131362372;
   public static final int prestaImageView = 2131362373;
   public static final int prev_btn = 2131362374;
   public static final int professionHealthContact = 2131362375;
   public static final int professionSelector = 2131362376;
   /**
    * progress (2131362377), progressBar1 (2131362378) and progress_bar (2131362379) are one apart.
    * progressBar1 and progress_bar differ only in case and an underscore, so a slip between them
    * still compiles.
    */
   public static final int progress = 2131362377;
   public static final int progressBar1 = 2131362378;
   public static final int progress_bar = 2131362379;
   public static final int progress_circular = 2131362380;
   public static final int progress_horizontal = 2131362381;
   public static final int progress_infos = 2131362382;
   public static final int progress_text = 2131362383;
   public static final int radio = 2131362384;
   /**
    * The distance radios follow string order, not distance. radio_10km is 2131362385, radio_3km is
    * 2131362386, radio_5km is 2131362387 and radio_8km is 2131362388, because 1 sorts below 3.
    * radio_all follows at 2131362389.
    */
   public static final int radio_10km = 2131362385;
   public static final int radio_3km = 2131362386;
   public static final int radio_5km = 2131362387;
   public static final int radio_8km = 2131362388;
   public static final int radio_all = 2131362389;
   public static final int radio_buttons_distance = 2131362390;
   public static final int radio_group_container = 2131362391;
   /**
    * radio_step1 to radio_step5 run 2131362392 to 2131362396 in numeric order, so radio_step1 + (n
    * - 1) gives radio_stepn for n from 1 to 5.
    */
   public static final int radio_step1 = 2131362392;
   public static final int radio_step2 = 2131362393;
   public static final int radio_step3 = 2131362394;
   public static final int radio_step4 = 2131362395;
   public static final int radio_step5 = 2131362396;
   public static final int rdvDate = 2131362397;
   public static final int rdvHourMinutes = 2131362398;
   public static final int recap_description = 2131362399;
   public static final int recap_pdf = 2131362400;
   public static final int recyclerView = 2131362401;
   public static final int recyclerViewDocuments = 2131362402;
   /**
    * The eleven refound_ names occupy 2131362403 to 2131362413. They come before refundListDate
    * (2131362414) because o (111) is below u (117) at the fourth character.
    */
   public static final int refound_acte = 2131362403;
   public static final int refound_acte_comment = 2131362404;
   public static final int refound_acte_linear = 2131362405;
   public static final int refound_amount = 2131362406;
   public static final int refound_amount_devise = 2131362407;
   public static final int refound_country = 2131362408;
   public static final int refound_date = 2131362409;
   public static final int refound_description = 2131362410;
   public static final int refound_family = 2131362411;
   public static final int refound_family_comment = 2131362412;
   public static final int refound_family_linear = 2131362413;
   public static final int refundListDate = 2131362414;
   public static final int refundListDest = 2131362415;
   public static final int refundListRefund = 2131362416;
   public static final int refund_comment = 2131362417;
   public static final int refund_detail_health_for = 2131362418;
   public static final int refund_detail_health_nb = 2131362419;
   /**
    * refund_detail_health_subtitle1 to subtitle3 (2131362420 to 2131362422) and
    * refund_detail_subtitle1 to subtitle3 (2131362424 to 2131362426) are separate sets.
    * refund_detail_scrollView (2131362423) falls between them, because h sorts below s.
    */
   public static final int refund_detail_health_subtitle1 = 2131362420;
   public static final int refund_detail_health_subtitle2 = 2131362421;
   public static final int refund_detail_health_subtitle3 = 2131362422;
   public static final int refund_detail_scrollView = 2131362423;
   public static final int refund_detail_subtitle1 = 2131362424;
   public static final int refund_detail_subtitle2 = 2131362425;
   public static final int refund_detail_subtitle3 = 2131362426;
   public static final int region = 2131362427;
   public static final int remb_remb = 2131362428;
   public static final int remb_soins = 2131362429;
   public static final int remboursementToggleButton = 2131362430;
   public static final int remboursementsDescriptionTextView = 2131362431;
   public static final int remboursementsTextView = 2131362432;
   public static final int rendezvouslistView = 2131362433;
   /**
    * reste, reste_sep and reste_text take 2131362434 to 2131362436, the same base, _sep, _text
    * shape as the franchise_cont and franchise_remb runs.
    */
   public static final int reste = 2131362434;
   public static final int reste_sep = 2131362435;
   public static final int reste_text = 2131362436;
   public static final int right = 2131362437;
   public static final int right_icon = 2131362438;
   public static final int right_side = 2131362439;
   public static final int risk_img = 2131362440;
   public static final int risk_title = 2131362441;
   public static final int rounded = 2131362442;
   public static final int rvfor_title = 2131362443;
   public static final int satellite = 2131362444;
   public static final int save_non_transition_alpha = 2131362445;
   public static final int save_overlay_view = 2131362446;
   public static final int scale = 2131362447;
   public static final int schedule = 2131362448;
   public static final int screen = 2131362449;
   public static final int scroll = 2131362450;
   public static final int scrollIndicatorDown = 2131362451;
   public static final int scrollIndicatorUp = 2131362452;
   public static final int scrollView = 2131362453;
   public static final int scrollView1 = 2131362454;
   public static final int scroll_container = 2131362455;
   public static final int scrollable = 2131362456;
   /**
    * The ten search_ names fill 2131362457 to 2131362466, from search_badge to search_voice_btn,
    * in plain alphabetical order of their suffixes.
    */
   public static final int search_badge = 2131362457;
   public static final int search_bar = 2131362458;
   public static final int search_button = 2131362459;
   public static final int search_close_btn = 2131362460;
   public static final int search_edit_frame = 2131362461;
   public static final int search_go_btn = 2131362462;
   public static final int search_mag_icon = 2131362463;
   public static final int search_plate = 2131362464;
   public static final int search_src_text = 2131362465;
   public static final int search_voice_btn = 2131362466;
   public static final int secondNameCreateHealthBookEditText = 2131362467;
   public static final int selectLanguageContainer = 2131362468;
   public static final int select_dialog_listview = 2131362469;
   public static final int selected = 2131362470;
   public static final int selector = 2131362471;
   public static final int separator = 2131362472;
   public static final int separator_2 = 2131362473;
   public static final int shortcut = 2131362474;
   public static final int showCustom = 2131362475;
   public static final int showHome = 2131362476;
   public static final int showTitle = 2131362477;
   public static final int simple_img = 2131362478;
   public static final int simple_sub_text = 2131362479;
   public static final int simple_text = 2131362480;
   public static final int sizeCreateHealthBook = 2131362481;
   public static final int sizeLabel = 2131362482;
   public static final int skipCollapsed = 2131362483;
   public static final int slide = 2131362484;
   public static final int smallLabel = 2131362485;
   public static final int snackbar_action = 2131362486;
   public static final int snackbar_text = 2131362487;
   public static final int snap = 2131362488;
   public static final int snapMargins = 2131362489;
   public static final int socialSecurityRefundLayout = 2131362490;
   public static final int spacer = 2131362491;
   public static final int specialist_selector = 2131362492;
   public static final int specialty_info_content = 2131362493;
   public static final int specialty_info_title = 2131362494;
   public static final int spinnerChoixLangue = 2131362495;
   public static final int split_action_bar = 2131362496;
   public static final int spread = 2131362497;
   public static final int spread_inside = 2131362498;
   public static final int src_atop = 2131362499;
   public static final int src_in = 2131362500;
   public static final int src_over = 2131362501;
   public static final int standard = 2131362502;
   public static final int start = 2131362503;
   public static final int state = 2131362504;
   public static final int status = 2131362505;
   public static final int statusLabel = 2131362506;
   public static final int statusTextView = 2131362507;
   public static final int status_bg = 2131362508;
   public static final int status_img = 2131362509;
   public static final int stretch = 2131362510;
   public static final int submenuarrow = 2131362511;
   public static final int submit_area = 2131362512;
   public static final int subtitleHealthBookCell = 2131362513;
   public static final int switchAssociate = 2131362514;
   public static final int switch_biometric_login = 2131362515;
   public static final int tabMode = 2131362516;
   /**
    * The eight tag_ names fill 2131362517 to 2131362524. Six begin tag_accessibility_ or
    * tag_screen_ and the last two begin tag_unhandled_key_.
    */
   public static final int tag_accessibility_actions = 2131362517;
   public static final int tag_accessibility_clickable_spans = 2131362518;
   public static final int tag_accessibility_heading = 2131362519;
   public static final int tag_accessibility_pane_title = 2131362520;
   public static final int tag_screen_reader_focusable = 2131362521;
   public static final int tag_transition_group = 2131362522;
   public static final int tag_unhandled_key_event_manager = 2131362523;
   public static final int tag_unhandled_key_listeners = 2131362524;
   public static final int telephoneCreateContactEditText = 2131362525;
   public static final int telephoneImageView = 2131362526;
   public static final int telephoneLabel = 2131362527;
   public static final int telephone_input = 2131362528;
   public static final int terms_title = 2131362529;
   public static final int terrain = 2131362530;
   public static final int test_checkbox_android_button_tint = 2131362531;
   public static final int test_checkbox_app_button_tint = 2131362532;
   public static final int text = 2131362533;
   public static final int text2 = 2131362534;
   public static final int textEnd = 2131362535;
   public static final int textLabel = 2131362536;
   public static final int textSpacerNoButtons = 2131362537;
   public static final int textSpacerNoTitle = 2131362538;
   public static final int textStart = 2131362539;
   public static final int textView = 2131362540;
   /**
    * textView1 is 2131362541, and the two-digit names 11 to 21 follow before textView4 at
    * 2131362550. textView9, at 2131362554, ends the numbered run, so the numeric suffix does not
    * predict a value's position.
    */
   public static final int textView1 = 2131362541;
   public static final int textView11 = 2131362542;
   public static final int textView12 = 2131362543;
   public static final int textView14 = 2131362544;
   public static final int textView15 = 2131362545;
   public static final int textView17 = 2131362546;
   public static final int textView18 = 2131362547;
   public static final int textView20 = 2131362548;
   public static final int textView21 = 2131362549;
   public static final int textView4 = 2131362550;
   public static final int textView5 = 2131362551;
   public static final int textView6 = 2131362552;
   public static final int textView8 = 2131362553;
   public static final int textView9 = 2131362554;
   /**
    * textViewFirstUnit (2131362555) and textViewSecondUnit (2131362556) come after textView9,
    * because F (70) and S (83) sort above the digit 9 (57). The numberPickerFirstUnit and
    * numberPickerSecondUnit pair sits far away at 2131362322 and 2131362323.
    */
   public static final int textViewFirstUnit = 2131362555;
   public static final int textViewSecondUnit = 2131362556;
   public static final int text_input_end_icon = 2131362557;
   public static final int text_input_start_icon = 2131362558;
   public static final int text_view_bei_message = 2131362559;
   public static final int text_view_biometric_login = 2131362560;
   public static final int text_view_biometric_login_description = 2131362561;
   public static final int text_view_radio_group_label = 2131362562;
   public static final int text_view_step_description = 2131362563;
   public static final int text_view_title = 2131362564;
   public static final int text_views_distance = 2131362565;
   public static final int text_welcome = 2131362566;
   /**
    * The textinput_ names (2131362567 to 2131362569) are ten or more above text_input_end_icon
    * (2131362557). i (105) sorts above the underscore (95), so the two spellings never interleave.
    */
   public static final int textinput_counter = 2131362567;
   public static final int textinput_error = 2131362568;
   public static final int textinput_helper_text = 2131362569;
   public static final int tile_button_image = 2131362570;
   public static final int tile_button_text = 2131362571;
   public static final int time = 2131362572;
   public static final int title = 2131362573;
   public static final int titleActivityCell = 2131362574;
   public static final int titleDividerNoCustom = 2131362575;
   public static final int titleHealthBookCell = 2131362576;
   public static final int titleLayout = 2131362577;
   public static final int title_template = 2131362578;
   public static final int titulaireCreateHealthBookTextView = 2131362579;
   public static final int toggleSlideMenu3 = 2131362580;
   public static final int toggleSlideMenu4 = 2131362581;
   public static final int top = 2131362582;
   public static final int topPanel = 2131362583;
   public static final int totalRefundLayout = 2131362584;
   public static final int touch_outside = 2131362585;
   public static final int transition_current_scene = 2131362586;
   public static final int transition_layout_save = 2131362587;
   public static final int transition_position = 2131362588;
   public static final int transition_scene_layoutid_cache = 2131362589;
   public static final int transition_transform = 2131362590;
   /**
    * The tv camel-case names, tvAjouterPhoto through tvTitle, take 2131362591 to 2131362597.
    * tv_diseases_library (2131362598) and the other tv_ names follow because capitals sort below
    * the underscore.
    */
   public static final int tvAjouterPhoto = 2131362591;
   public static final int tvChoixAutreLangueInfo = 2131362592;
   public static final int tvChoixLangueInfo = 2131362593;
   public static final int tvLanguage = 2131362594;
   public static final int tvObtenirIdentifiantInfo = 2131362595;
   public static final int tvObtenirIdentifiantInfoHelp = 2131362596;
   public static final int tvTitle = 2131362597;
   public static final int tv_diseases_library = 2131362598;
   public static final int tv_medicine_library = 2131362599;
   public static final int tv_title = 2131362600;
   public static final int txtConfirmChoisLanguage = 2131362601;
   public static final int type = 2131362602;
   public static final int unchecked = 2131362603;
   public static final int uniform = 2131362604;
   public static final int unlabeled = 2131362605;
   public static final int up = 2131362606;
   public static final int upcomingTakings_label3 = 2131362607;
   public static final int upcomingTakings_label4 = 2131362608;
   public static final int upload_label = 2131362609;
   public static final int useLogo = 2131362610;
   public static final int userIcon = 2131362611;
   public static final int userImage = 2131362612;
   public static final int userImageViewCreateRV = 2131362613;
   public static final int userName = 2131362614;
   public static final int userNameHealthContact = 2131362615;
   public static final int user_info_title = 2131362616;
   public static final int vaccinsCreateHealthBookEditText = 2131362617;
   public static final int validCreateContactButton = 2131362618;
   public static final int validCreateHealthBookButton = 2131362619;
   public static final int valueLineContactList = 2131362620;
   public static final int vbCheckbox = 2131362621;
   public static final int versionName = 2131362622;
   public static final int view_offset_helper = 2131362623;
   public static final int visible = 2131362624;
   public static final int visible_removing_fragment_view_tag = 2131362625;
   public static final int webView = 2131362626;
   public static final int webView1 = 2131362627;
   public static final int website = 2131362628;
   public static final int weightCreateHealthBook = 2131362629;
   public static final int weightLabel = 2131362630;
   public static final int welcome_text = 2131362631;
   public static final int wide = 2131362632;
   public static final int withText = 2131362633;
   public static final int wrap = 2131362634;
   public static final int wrap_content = 2131362635;
   public static final int wv_contact_us = 2131362636;
   /**
    * yes_chekbox (2131362637) and no_chekbox (2131362313) are 324 apart, since their positions
    * depend only on their first letters.
    */
   public static final int yes_chekbox = 2131362637;
   public static final int zip_code = 2131362638;
   /**
    * zip_state is the 848th and largest constant, at 2131361792 + 847. It is 16121008 below
    * Integer.MAX_VALUE (2147483647), so every value here is a positive int literal.
    */
   public static final int zip_state = 2131362639;
}
