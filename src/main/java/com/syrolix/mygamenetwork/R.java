package com.syrolix.mygamenetwork;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static final int s = 0x7f02002c;

    public static final int shake = 0x7f02002d;
  }

  public static final class color {
    private color() {}

    public static final int app_color = 0x7f05001d;

    public static final int background = 0x7f05001e;

    public static final int black = 0x7f050023;

    public static final int clortext = 0x7f050030;

    public static final int green = 0x7f050060;

    public static final int grey = 0x7f050061;

    public static final int ic_launcher_boxee_background = 0x7f050064;

    public static final int ic_launcher_kalyan11_background = 0x7f050065;

    public static final int ic_launcher_kalyankuber_background = 0x7f050066;

    public static final int ic_launcher_laxmi_background = 0x7f050067;

    public static final int ic_launcher_sara2777_background = 0x7f050068;

    public static final int ic_launcher_sara777_background = 0x7f050069;

    public static final int purple_200 = 0x7f0502ff;

    public static final int purple_500 = 0x7f050300;

    public static final int purple_700 = 0x7f050301;

    public static final int red = 0x7f050302;

    public static final int teal_200 = 0x7f05030f;

    public static final int teal_700 = 0x7f050310;

    public static final int transperent = 0x7f050313;

    public static final int white = 0x7f050314;

    public static final int yellow = 0x7f050315;
  }

  public static final class dimen {
    private dimen() {}

    public static final int dp10 = 0x7f060090;

    public static final int dp12 = 0x7f060091;

    public static final int dp14 = 0x7f060092;

    public static final int dp16 = 0x7f060093;

    public static final int dp18 = 0x7f060094;

    public static final int dp20 = 0x7f060095;

    public static final int dp22 = 0x7f060096;

    public static final int dp24 = 0x7f060097;

    public static final int dp26 = 0x7f060098;

    public static final int dp28 = 0x7f060099;

    public static final int dp30 = 0x7f06009a;

    public static final int dp40 = 0x7f06009b;

    public static final int dp50 = 0x7f06009c;

    public static final int dp8 = 0x7f06009d;
  }

  public static final class drawable {
    private drawable() {}

    public static final int app_icon = 0x7f070078;

    public static final int app_icon_login = 0x7f070079;

    public static final int bidhistory = 0x7f07007c;

    public static final int border_whitebg = 0x7f07007d;

    public static final int changepassword = 0x7f070086;

    public static final int chart_galistarline = 0x7f070087;

    public static final int circle_shape = 0x7f070088;

    public static final int circular_border_shape = 0x7f070089;

    public static final int contact = 0x7f07008a;

    public static final int correct = 0x7f07008b;

    public static final int edittext_border = 0x7f070091;

    public static final int edtback1 = 0x7f070092;

    public static final int empty_msg = 0x7f070093;

    public static final int gali_desawar = 0x7f070094;

    public static final int game_card_bg = 0x7f070095;

    public static final int gameitemshape = 0x7f070096;

    public static final int gmratio = 0x7f070097;

    public static final int greenborder_whitebg = 0x7f070098;

    public static final int headerlogo = 0x7f070099;

    public static final int home = 0x7f07009a;

    public static final int ic_arrow = 0x7f07009b;

    public static final int ic_arrow_drop_down = 0x7f07009d;

    public static final int ic_back = 0x7f07009e;

    public static final int ic_bid_history = 0x7f07009f;

    public static final int ic_calendar = 0x7f0700a0;

    public static final int ic_delete = 0x7f0700a3;

    public static final int ic_funds = 0x7f0700a5;

    public static final int ic_gamestart = 0x7f0700a6;

    public static final int ic_gamestop = 0x7f0700a7;

    public static final int ic_home_button = 0x7f0700a8;

    public static final int ic_launcher_background = 0x7f0700ab;

    public static final int ic_launcher_foreground = 0x7f0700ac;

    public static final int ic_passbook = 0x7f0700b4;

    public static final int ic_play = 0x7f0700b5;

    public static final int ic_sidebar = 0x7f0700b7;

    public static final int ic_starline_win = 0x7f0700b8;

    public static final int ic_support = 0x7f0700b9;

    public static final int ic_telegram = 0x7f0700ba;

    public static final int ic_win_history = 0x7f0700bb;

    public static final int icon_add_point = 0x7f0700bc;

    public static final int icon_bank_details = 0x7f0700bd;

    public static final int icon_button_bg = 0x7f0700be;

    public static final int icon_chart_button = 0x7f0700bf;

    public static final int icon_close_button = 0x7f0700c0;

    public static final int icon_double_digit = 0x7f0700c1;

    public static final int icon_double_pana = 0x7f0700c2;

    public static final int icon_fail_status = 0x7f0700c3;

    public static final int icon_galidesawar_button = 0x7f0700c4;

    public static final int icon_how_to = 0x7f0700c5;

    public static final int icon_jodi_digit = 0x7f0700c6;

    public static final int icon_left_digit = 0x7f0700c7;

    public static final int icon_lock = 0x7f0700c8;

    public static final int icon_notification = 0x7f0700c9;

    public static final int icon_pause_button = 0x7f0700ca;

    public static final int icon_pay_one = 0x7f0700cb;

    public static final int icon_phone = 0x7f0700cc;

    public static final int icon_play_button = 0x7f0700cd;

    public static final int icon_right_digit = 0x7f0700ce;

    public static final int icon_rightarrow = 0x7f0700cf;

    public static final int icon_sangam_full = 0x7f0700d0;

    public static final int icon_sangam_half = 0x7f0700d1;

    public static final int icon_single_digit = 0x7f0700d2;

    public static final int icon_single_pana = 0x7f0700d3;

    public static final int icon_starline = 0x7f0700d4;

    public static final int icon_starline_button = 0x7f0700d5;

    public static final int icon_success_status = 0x7f0700d6;

    public static final int icon_triple_pana = 0x7f0700d7;

    public static final int icon_username = 0x7f0700d8;

    public static final int icon_wallet_add = 0x7f0700d9;

    public static final int icon_whatsapp = 0x7f0700da;

    public static final int icon_whatsapp_button = 0x7f0700db;

    public static final int iconwhatsapp_add_point = 0x7f0700dc;

    public static final int login_bg_app = 0x7f0700dd;

    public static final int logout = 0x7f0700de;

    public static final int my_bids = 0x7f07011a;

    public static final int notice = 0x7f07011c;

    public static final int offline_payment = 0x7f070129;

    public static final int popup_bg = 0x7f07012a;

    public static final int profile_user = 0x7f07012b;

    public static final int rating = 0x7f07012c;

    public static final int rupee = 0x7f07012d;

    public static final int share = 0x7f07012f;

    public static final int shareapp = 0x7f070130;

    public static final int speaker = 0x7f070131;

    public static final int spinner_border = 0x7f070132;

    public static final int splash_screen = 0x7f070133;

    public static final int transfer_point = 0x7f070138;

    public static final int upi_icon = 0x7f070139;

    public static final int wallet = 0x7f07013a;

    public static final int wallet_history = 0x7f07013b;

    public static final int wallet_message = 0x7f07013c;

    public static final int walletcolor = 0x7f07013d;

    public static final int winninghistory = 0x7f07013e;

    public static final int withdpoints = 0x7f07013f;

    public static final int withdraw = 0x7f070140;
  }

  public static final class font {
    private font() {}

    public static final int agencyfbbold = 0x7f080000;

    public static final int chanbold = 0x7f080001;

    public static final int gilroy_bold = 0x7f080002;

    public static final int gilroy_font = 0x7f080003;

    public static final int gilroy_medium = 0x7f080004;

    public static final int gilroy_semi_bold = 0x7f080005;
  }

  public static final class id {
    private id() {}

    public static final int GameRV = 0x7f090005;

    public static final int SplashScreenImage = 0x7f09000d;

    public static final int accountifscET = 0x7f090032;

    public static final int accountifsccode = 0x7f090033;

    public static final int accountname = 0x7f090034;

    public static final int accountnameET = 0x7f090035;

    public static final int accountnumber = 0x7f090036;

    public static final int accountnumberET = 0x7f090037;

    public static final int add_bid = 0x7f09004f;

    public static final int add_cash = 0x7f090050;

    public static final int addamount = 0x7f090051;

    public static final int addcash = 0x7f090052;

    public static final int addcashbtn = 0x7f090053;

    public static final int addpoint_cl = 0x7f090054;

    public static final int addsubmitbtn = 0x7f090055;

    public static final int allrv = 0x7f09005a;

    public static final int already_reg = 0x7f09005b;

    public static final int backbtn = 0x7f090069;

    public static final int bankname = 0x7f09006a;

    public static final int banknameET = 0x7f09006b;

    public static final int bankrb = 0x7f09006c;

    public static final int bankupdate = 0x7f09006d;

    public static final int bannertext = 0x7f09006e;

    public static final int bid_date = 0x7f090074;

    public static final int bid_id = 0x7f090075;

    public static final int bid_submit = 0x7f090076;

    public static final int bidhistory = 0x7f090077;

    public static final int bidhistory_cl = 0x7f090078;

    public static final int bidhistoryrv = 0x7f090079;

    public static final int bidrv = 0x7f09007a;

    public static final int btn_login = 0x7f090081;

    public static final int btn_register = 0x7f090082;

    public static final int call = 0x7f090085;

    public static final int changepass_btn = 0x7f090091;

    public static final int changepass_cl = 0x7f090092;

    public static final int chart = 0x7f090093;

    public static final int cl = 0x7f090098;

    public static final int cl1 = 0x7f090099;

    public static final int close_pana = 0x7f09009e;

    public static final int close_pana_error = 0x7f09009f;

    public static final int closebt = 0x7f0900a0;

    public static final int closetime = 0x7f0900a2;

    public static final int confirmaccountnumber = 0x7f0900a7;

    public static final int confirmaccountnumberET = 0x7f0900a8;

    public static final int confirmpassword = 0x7f0900a9;

    public static final int confpass = 0x7f0900aa;

    public static final int constraintLayout = 0x7f0900ac;

    public static final int constraintLayout2 = 0x7f0900ad;

    public static final int constraintLayout3 = 0x7f0900ae;

    public static final int constraintLayout4 = 0x7f0900af;

    public static final int contacctus_cl = 0x7f0900b0;

    public static final int cross2 = 0x7f0900ba;

    public static final int current_date = 0x7f0900bc;

    public static final int date = 0x7f0900c0;

    public static final int delacc_cl = 0x7f0900c6;

    public static final int deleteacc_cl = 0x7f0900c7;

    public static final int demo_drawer_layout = 0x7f0900c9;

    public static final int demo_nav_view = 0x7f0900ca;

    public static final int demorv = 0x7f0900cb;

    public static final int digit = 0x7f0900d3;

    public static final int digit_error = 0x7f0900d4;

    public static final int done = 0x7f0900dc;

    public static final int double_pana = 0x7f0900dd;

    public static final int drawer_layout = 0x7f0900e6;

    public static final int email = 0x7f0900f0;

    public static final int emailTextInputLayout = 0x7f0900f1;

    public static final int emptyimg = 0x7f0900f3;

    public static final int enquiry = 0x7f0900f6;

    public static final int enquiry_cl = 0x7f0900f7;

    public static final int et_close_pana = 0x7f0900fa;

    public static final int et_digit = 0x7f0900fb;

    public static final int et_end_date = 0x7f0900fc;

    public static final int et_open_pana = 0x7f0900fd;

    public static final int et_start_date = 0x7f0900fe;

    public static final int fail = 0x7f090103;

    public static final int fiftythousand = 0x7f090104;

    public static final int fivethousand = 0x7f09010e;

    public static final int forgot_btn = 0x7f090113;

    public static final int galidesawarrv = 0x7f090117;

    public static final int game_type = 0x7f090118;

    public static final int gamechart = 0x7f090119;

    public static final int gamecloseimg = 0x7f09011a;

    public static final int gamename = 0x7f09011b;

    public static final int gameopenimg = 0x7f09011c;

    public static final int gameplay = 0x7f09011d;

    public static final int gamerate_cl = 0x7f09011e;

    public static final int gameraterv = 0x7f09011f;

    public static final int gameresult = 0x7f090120;

    public static final int gamestop = 0x7f090121;

    public static final int heading = 0x7f09012c;

    public static final int home_cl = 0x7f090130;

    public static final int howtoplay_cl = 0x7f090134;

    public static final int ic_back = 0x7f090135;

    public static final int id = 0x7f090138;

    public static final int image = 0x7f09013c;

    public static final int imageView = 0x7f09013d;

    public static final int imageView1 = 0x7f09013e;

    public static final int imageView10 = 0x7f09013f;

    public static final int imageView11 = 0x7f090140;

    public static final int imageView12 = 0x7f090141;

    public static final int imageView13 = 0x7f090142;

    public static final int imageView14 = 0x7f090143;

    public static final int imageView15 = 0x7f090144;

    public static final int imageView16 = 0x7f090145;

    public static final int imageView17 = 0x7f090146;

    public static final int imageView18 = 0x7f090147;

    public static final int imageView19 = 0x7f090148;

    public static final int imageView2 = 0x7f090149;

    public static final int imageView20 = 0x7f09014a;

    public static final int imageView21 = 0x7f09014b;

    public static final int imageView24 = 0x7f09014c;

    public static final int imageView3 = 0x7f09014d;

    public static final int imageView4 = 0x7f09014e;

    public static final int imageView5 = 0x7f09014f;

    public static final int imageView6 = 0x7f090150;

    public static final int imageView9 = 0x7f090151;

    public static final int image_slider = 0x7f090152;

    public static final int imgcalegder = 0x7f090153;

    public static final int imgcalegder1 = 0x7f090154;

    public static final int iv = 0x7f09015d;

    public static final int iv_fund = 0x7f09015e;

    public static final int iv_mybids = 0x7f09015f;

    public static final int iv_passbook = 0x7f090160;

    public static final int iv_support = 0x7f090161;

    public static final int jackpotbidcl = 0x7f090162;

    public static final int jackpotwincl = 0x7f090163;

    public static final int jodi_digit = 0x7f090164;

    public static final int layout_close_pana = 0x7f090169;

    public static final int layout_digit = 0x7f09016a;

    public static final int layout_open_pana = 0x7f09016b;

    public static final int left_digit = 0x7f09016e;

    public static final int list = 0x7f090173;

    public static final int listitem_cl = 0x7f090176;

    public static final int ll = 0x7f090177;

    public static final int ll_add_resident = 0x7f090178;

    public static final int ll_galidesawar = 0x7f090179;

    public static final int ll_starline = 0x7f09017a;

    public static final int ll_time = 0x7f09017b;

    public static final int login = 0x7f09017c;

    public static final int logout_cl = 0x7f09017d;

    public static final int main = 0x7f09017f;

    public static final int main_layout = 0x7f090180;

    public static final int mainbidcl = 0x7f090181;

    public static final int mainwincl = 0x7f090182;

    public static final int marketopenclose = 0x7f090183;

    public static final int msg_tv = 0x7f0901a7;

    public static final int myimage = 0x7f0901c0;

    public static final int name = 0x7f0901c1;

    public static final int nav_view = 0x7f0901c2;

    public static final int newpass = 0x7f0901cd;

    public static final int noButton = 0x7f0901ce;

    public static final int no_of_bids = 0x7f0901d1;

    public static final int not_recive_otp = 0x7f0901d5;

    public static final int notice_cl = 0x7f0901d6;

    public static final int notice_content = 0x7f0901d7;

    public static final int notice_date = 0x7f0901d8;

    public static final int notice_title = 0x7f0901d9;

    public static final int noticerv = 0x7f0901da;

    public static final int notificationimg = 0x7f0901de;

    public static final int number = 0x7f0901df;

    public static final int offlinepayment = 0x7f0901e1;

    public static final int oldpass = 0x7f0901e2;

    public static final int onethousand = 0x7f0901e5;

    public static final int open_header = 0x7f0901e6;

    public static final int open_pana_error = 0x7f0901e7;

    public static final int open_text = 0x7f0901f6;

    public static final int opentime = 0x7f0901f7;

    public static final int otp = 0x7f0901f8;

    public static final int pana = 0x7f0901fd;

    public static final int password = 0x7f090203;

    public static final int paymenttype = 0x7f090207;

    public static final int paymenttypehint = 0x7f090208;

    public static final int phone = 0x7f09020b;

    public static final int phonenumber = 0x7f09020c;

    public static final int phonerb = 0x7f09020d;

    public static final int phoneupdate = 0x7f09020e;

    public static final int point = 0x7f090210;

    public static final int point_error = 0x7f090211;

    public static final int point_ll = 0x7f090212;

    public static final int points = 0x7f090213;

    public static final int profile_cl = 0x7f090217;

    public static final int progress_bar = 0x7f090218;

    public static final int progressbar = 0x7f09021b;

    public static final int radioClose = 0x7f09021d;

    public static final int radioGroup = 0x7f09021e;

    public static final int radioOpen = 0x7f09021f;

    public static final int rateapp_cl = 0x7f090220;

    public static final int ref = 0x7f090223;

    public static final int refreshLayout = 0x7f090224;

    public static final int register = 0x7f090225;

    public static final int relativeLayout = 0x7f090226;

    public static final int relativeLayout2 = 0x7f090227;

    public static final int relativeLayout3 = 0x7f090228;

    public static final int relativeLayout4 = 0x7f090229;

    public static final int resend_otp = 0x7f09022b;

    public static final int retry = 0x7f09022c;

    public static final int right_digit = 0x7f090230;

    public static final int rl1 = 0x7f090233;

    public static final int rl2 = 0x7f090234;

    public static final int rv_items = 0x7f090237;

    public static final int sangam_full = 0x7f090238;

    public static final int sangam_half = 0x7f090239;

    public static final int savebankdetails = 0x7f09023c;

    public static final int savedbankdetails = 0x7f09023d;

    public static final int savedphone = 0x7f09023e;

    public static final int savedupiid = 0x7f09023f;

    public static final int savephonenumber = 0x7f090240;

    public static final int saveupiid = 0x7f090241;

    public static final int sb_addcash = 0x7f090243;

    public static final int sb_addcashimg = 0x7f090244;

    public static final int sb_addpoint = 0x7f090245;

    public static final int sb_addpointimg = 0x7f090246;

    public static final int sb_balance = 0x7f090247;

    public static final int sb_balanceimg = 0x7f090248;

    public static final int sb_bidhistory = 0x7f090249;

    public static final int sb_bidhistoryimg = 0x7f09024a;

    public static final int sb_gamerate = 0x7f09024b;

    public static final int sb_gamerateimg = 0x7f09024c;

    public static final int sb_help = 0x7f09024d;

    public static final int sb_helpimg = 0x7f09024e;

    public static final int sb_home = 0x7f09024f;

    public static final int sb_homeimg = 0x7f090250;

    public static final int sb_howtoplay = 0x7f090251;

    public static final int sb_howtoplayimg = 0x7f090252;

    public static final int sb_logout = 0x7f090253;

    public static final int sb_logoutimg = 0x7f090254;

    public static final int sb_more = 0x7f090255;

    public static final int sb_moreimg = 0x7f090256;

    public static final int sb_profile = 0x7f090257;

    public static final int sb_profileimg = 0x7f090258;

    public static final int sb_refer = 0x7f090259;

    public static final int sb_referimg = 0x7f09025a;

    public static final int sb_reward = 0x7f09025b;

    public static final int sb_rewardimg = 0x7f09025c;

    public static final int sb_wallet = 0x7f09025d;

    public static final int sb_walletimg = 0x7f09025e;

    public static final int sb_winhistory = 0x7f09025f;

    public static final int sb_winhistoryimg = 0x7f090260;

    public static final int sb_withdraw = 0x7f090261;

    public static final int sb_withdrawimg = 0x7f090262;

    public static final int sb_withdrawpoint = 0x7f090263;

    public static final int sb_withdrawpointimg = 0x7f090264;

    public static final int session = 0x7f09027a;

    public static final int sharefriends_cl = 0x7f09027d;

    public static final int sharefrind_cl = 0x7f09027e;

    public static final int single_digit = 0x7f090284;

    public static final int single_pana = 0x7f090285;

    public static final int starlinebidcl = 0x7f09029a;

    public static final int starlinerv = 0x7f09029b;

    public static final int starlinewincl = 0x7f09029c;

    public static final int status = 0x7f0902a3;

    public static final int submit = 0x7f0902a7;

    public static final int submit_win_history = 0x7f0902a9;

    public static final int submitbtn = 0x7f0902aa;

    public static final int swipeRefresh = 0x7f0902ad;

    public static final int tab = 0x7f0902ae;

    public static final int telegram = 0x7f0902bd;

    public static final int tenthousand = 0x7f0902be;

    public static final int text = 0x7f0902bf;

    public static final int text2 = 0x7f0902c0;

    public static final int textView = 0x7f0902c6;

    public static final int textView10 = 0x7f0902c7;

    public static final int textView104 = 0x7f0902c8;

    public static final int textView11 = 0x7f0902c9;

    public static final int textView12 = 0x7f0902ca;

    public static final int textView13 = 0x7f0902cb;

    public static final int textView14 = 0x7f0902cc;

    public static final int textView15 = 0x7f0902cd;

    public static final int textView16 = 0x7f0902ce;

    public static final int textView17 = 0x7f0902cf;

    public static final int textView18 = 0x7f0902d0;

    public static final int textView19 = 0x7f0902d1;

    public static final int textView2 = 0x7f0902d2;

    public static final int textView20 = 0x7f0902d3;

    public static final int textView21 = 0x7f0902d4;

    public static final int textView29 = 0x7f0902d5;

    public static final int textView3 = 0x7f0902d6;

    public static final int textView37 = 0x7f0902d7;

    public static final int textView39 = 0x7f0902d8;

    public static final int textView43 = 0x7f0902d9;

    public static final int textView5 = 0x7f0902da;

    public static final int textView56 = 0x7f0902db;

    public static final int textView57 = 0x7f0902dc;

    public static final int textView6 = 0x7f0902dd;

    public static final int textView7 = 0x7f0902de;

    public static final int textView8 = 0x7f0902df;

    public static final int textView9 = 0x7f0902e0;

    public static final int textView_forgot = 0x7f0902e1;

    public static final int textView_reg = 0x7f0902e2;

    public static final int textview1 = 0x7f0902ec;

    public static final int textview10 = 0x7f0902ed;

    public static final int textview11 = 0x7f0902ee;

    public static final int textview12 = 0x7f0902ef;

    public static final int textview13 = 0x7f0902f0;

    public static final int textview14 = 0x7f0902f1;

    public static final int textview2 = 0x7f0902f2;

    public static final int textview3 = 0x7f0902f3;

    public static final int textview4 = 0x7f0902f4;

    public static final int textview5 = 0x7f0902f5;

    public static final int textview6 = 0x7f0902f6;

    public static final int textview9 = 0x7f0902f7;

    public static final int thirtythousand = 0x7f0902f9;

    public static final int timer = 0x7f0902fb;

    public static final int toolbar = 0x7f090300;

    public static final int total = 0x7f090303;

    public static final int triple_pana = 0x7f09030d;

    public static final int tv_digit = 0x7f09030e;

    public static final int tv_name = 0x7f09030f;

    public static final int tv_rate = 0x7f090310;

    public static final int tv_value = 0x7f090311;

    public static final int tvdob = 0x7f090312;

    public static final int tvdob1 = 0x7f090313;

    public static final int twentythousand = 0x7f090314;

    public static final int txtState = 0x7f090315;

    public static final int txtState2 = 0x7f090316;

    public static final int txtState3 = 0x7f090317;

    public static final int upiid = 0x7f09031c;

    public static final int upirb = 0x7f09031d;

    public static final int upiupdate = 0x7f09031e;

    public static final int userephone = 0x7f090320;

    public static final int username = 0x7f090321;

    public static final int userpassword = 0x7f090322;

    public static final int verify_otp = 0x7f090323;

    public static final int version = 0x7f090324;

    public static final int view = 0x7f090327;

    public static final int view10 = 0x7f090328;

    public static final int view11 = 0x7f090329;

    public static final int view12 = 0x7f09032a;

    public static final int view13 = 0x7f09032b;

    public static final int view14 = 0x7f09032c;

    public static final int view15 = 0x7f09032d;

    public static final int view16 = 0x7f09032e;

    public static final int view17 = 0x7f09032f;

    public static final int view18 = 0x7f090330;

    public static final int view19 = 0x7f090331;

    public static final int view2 = 0x7f090332;

    public static final int view20 = 0x7f090333;

    public static final int view21 = 0x7f090334;

    public static final int view3 = 0x7f090335;

    public static final int view4 = 0x7f090336;

    public static final int view5 = 0x7f090337;

    public static final int view6 = 0x7f090338;

    public static final int view7 = 0x7f090339;

    public static final int view8 = 0x7f09033a;

    public static final int view9 = 0x7f09033b;

    public static final int viewpager = 0x7f090342;

    public static final int wallet_amount = 0x7f090345;

    public static final int wallet_cl = 0x7f090346;

    public static final int wallet_history = 0x7f090347;

    public static final int walletbalance = 0x7f090348;

    public static final int walletimg = 0x7f090349;

    public static final int webView = 0x7f09034a;

    public static final int webview = 0x7f09034b;

    public static final int whatsapp = 0x7f09034d;

    public static final int whatsappphone = 0x7f09034e;

    public static final int win_id = 0x7f09034f;

    public static final int winhistory = 0x7f090350;

    public static final int winhistory_cl = 0x7f090351;

    public static final int winhistoryrv = 0x7f090352;

    public static final int winrv = 0x7f090353;

    public static final int withdraw_cash = 0x7f090356;

    public static final int withdrawamount = 0x7f090357;

    public static final int withdrawcl = 0x7f090358;

    public static final int withdrawheadertxt = 0x7f090359;

    public static final int withdrawpoint_cl = 0x7f09035a;

    public static final int withdrawrv = 0x7f09035b;

    public static final int withdrawtimewarning = 0x7f09035c;

    public static final int yesButton = 0x7f090364;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_add_cash = 0x7f0c001c;

    public static final int activity_add_market_bid = 0x7f0c001d;

    public static final int activity_all_bid_win_history = 0x7f0c001e;

    public static final int activity_chang_password = 0x7f0c001f;

    public static final int activity_change_password = 0x7f0c0020;

    public static final int activity_contact_us = 0x7f0c0021;

    public static final int activity_demo_dashboard = 0x7f0c0022;

    public static final int activity_demo_main_bazar = 0x7f0c0023;

    public static final int activity_demo_profile = 0x7f0c0024;

    public static final int activity_enquiry = 0x7f0c0025;

    public static final int activity_forgot_pass_otp = 0x7f0c0026;

    public static final int activity_forgot_password = 0x7f0c0027;

    public static final int activity_gali_desawar = 0x7f0c0028;

    public static final int activity_gali_desawar_add_bid = 0x7f0c0029;

    public static final int activity_gali_desawar_bid_history = 0x7f0c002a;

    public static final int activity_gali_desawar_game = 0x7f0c002b;

    public static final int activity_gali_desawar_win_history = 0x7f0c002c;

    public static final int activity_game_rates = 0x7f0c002d;

    public static final int activity_how_to_play = 0x7f0c002e;

    public static final int activity_login = 0x7f0c002f;

    public static final int activity_main_bazar = 0x7f0c0030;

    public static final int activity_main_bid_history = 0x7f0c0031;

    public static final int activity_main_dashboard = 0x7f0c0032;

    public static final int activity_main_win_history = 0x7f0c0033;

    public static final int activity_my_profile = 0x7f0c0034;

    public static final int activity_notice = 0x7f0c0035;

    public static final int activity_otp = 0x7f0c0036;

    public static final int activity_register = 0x7f0c0037;

    public static final int activity_splashscreen = 0x7f0c0038;

    public static final int activity_starline = 0x7f0c0039;

    public static final int activity_starline_add_bid = 0x7f0c003a;

    public static final int activity_starline_bid_history = 0x7f0c003b;

    public static final int activity_starline_game = 0x7f0c003c;

    public static final int activity_starline_win_history = 0x7f0c003d;

    public static final int activity_wallet = 0x7f0c003e;

    public static final int activity_wallet_history = 0x7f0c003f;

    public static final int activity_web_view = 0x7f0c0040;

    public static final int activity_withdraw_cash = 0x7f0c0041;

    public static final int bid_value_list_item = 0x7f0c0042;

    public static final int bottomsheet_addbankdetails = 0x7f0c0043;

    public static final int bottomsheet_addphonenumber = 0x7f0c0044;

    public static final int bottomsheet_addupi = 0x7f0c0045;

    public static final int change_pass_popup = 0x7f0c0046;

    public static final int dashboard_list_item = 0x7f0c0048;

    public static final int demo_dashboard_list_item = 0x7f0c0049;

    public static final int demo_header_menu = 0x7f0c004a;

    public static final int dropdown_item = 0x7f0c005a;

    public static final int fragment_wallet__all__history = 0x7f0c005b;

    public static final int fragment_wallet__deposits__history = 0x7f0c005c;

    public static final int fragment_wallet_withdrawal_history = 0x7f0c005d;

    public static final int galistarline_list_item = 0x7f0c005e;

    public static final int header_menu = 0x7f0c005f;

    public static final int layout_bid_history = 0x7f0c0060;

    public static final int layout_game_name = 0x7f0c0061;

    public static final int layout_history_all = 0x7f0c0062;

    public static final int layout_rate = 0x7f0c0063;

    public static final int layout_wallet_list = 0x7f0c0064;

    public static final int layout_win_history = 0x7f0c0065;

    public static final int main_bazar_item_popup = 0x7f0c006b;

    public static final int notice_layout = 0x7f0c009a;

    public static final int payment_fail_popup = 0x7f0c00a1;

    public static final int payment_success_popup = 0x7f0c00a2;

    public static final int popup_delete_acc = 0x7f0c00a3;

    public static final int popup_logout = 0x7f0c00a4;

    public static final int progress_dialog = 0x7f0c00a5;

    public static final int slider_item = 0x7f0c00a9;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f0e0000;

    public static final int ic_launcher_round = 0x7f0e0001;

    public static final int ic_launcher_sara2777 = 0x7f0e0002;

    public static final int ic_launcher_sara2777_foreground = 0x7f0e0003;

    public static final int ic_launcher_sara2777_round = 0x7f0e0004;
  }

  public static final class string {
    private string() {}

    public static final int Rs = 0x7f100000;

    public static final int amp = 0x7f10001c;

    public static final int app_name = 0x7f10001e;

    public static final int hello_blank_fragment = 0x7f10002f;

    public static final int privacy_policy = 0x7f10009c;

    public static final int terms_and_conditions = 0x7f1000a4;
  }

  public static final class style {
    private style() {}

    public static final int ChatBackground = 0x7f110122;

    public static final int CustomBottomSheetDialogTheme = 0x7f110123;

    public static final int CustomBottomSheetStyle = 0x7f110124;

    public static final int Theme_MatkaKotlin = 0x7f110274;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules = 0x7f130000;

    public static final int data_extraction_rules = 0x7f130001;
  }
}
