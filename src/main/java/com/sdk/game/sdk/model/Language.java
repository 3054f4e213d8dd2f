package com.sdk.game.sdk.model;

import com.sdk.game.helper.ToolManager;

/**
 * Each constant holds its text in three languages, always in the order Vietnamese, Chinese,
 * English. The constructor reads them by position, so swapping or dropping an argument changes
 * which language a user sees.
 */
public enum Language {
    Loading_Title(
            /* vn */  "Chào mừng trở lại",
            /* zh */  "欢迎回来",
            /* en */  "Welcome Back"
    ),
    Loading_Bind  (
            /* vn */  "Liên kết tài khoản",
            /* zh */  "绑定账号",
            /* en */  "Bind Account"
    ),
    Loading_Change(
            /* vn */  "Đổi tài khoản",
            /* zh */  "切换账号",
            /* en */  "Switch Account"
    ),
    Loading_Btn   (
            /* vn */  "Tiếp tục chơi game",
            /* zh */  "继续游戏",
            /* en */  "Continue"
    ),
    Exit_Btn   (
            /* vn */  "kí vào đây",
            /* zh */  "退出游戏",
            /* en */  "Exit"
    ),

    /*联合账号*/

    Bind_Title(
            /* vn */  "Tài Khoản Du Khách",
            /* zh */  "游客账号",
            /* en */  "Welcome Back"
    ),
    Bind_Change(
            /* vn */ "Đổi tài khoản",
            /* zh */  "切换账号",
            /* en */  "Switch Account"
    ),
    Bind_Btn   (
            /* vn */  "Đăng nhập du khách",
            /* zh */  "游客登录",
            /* en */  "Guest"
    ),
    Bind_Row1_L(
            /* vn */  "Liên kết SL",
            /* zh */  "绑定账号",
            /* en */  "Bind SL"
    ),
    Bind_Row1_R(
            /* vn */  "Đăng nhập bằng Starling",
            /* zh */  "使用Starling登录",
            /* en */  "Sign in with Starling"
    ),
    Bind_Row2_L(
            /* vn */  "Liên kết FB",
            /* zh */  "绑定FB",
            /* en */  "Bind FB"
    ),
    Bind_Row2_R(
            /* vn */  "Đăng nhập bằng Facebook",
            /* zh */  "使用Facebook登录",
            /* en */  "Sign in with Facebook"
    ),
    Bind_Row3_L(
            /* vn */  "Liên kết GP",
            /* zh */  "绑定GP",
            /* en */  "Bind GP"
    ),
    Bind_Row3_R(
            /* vn */  "Đăng nhập bằng Google",
            /* zh */  "使用Google登录",
            /* en */  "Sign in with Google"
    ),
    Bind_Row4_L(
            /* vn */  "Liên kết Apple",
            /* zh */  "绑定Apple",
            /* en */  "Bind Apple"
    ),
    Bind_Row4_R(
            /* vn */  "Đăng nhập bằng Apple",
            /* zh */  "使用Apple登录",
            /* en */  "Sign in with Apple"
    ),
    Bind_Desc  (
            /* vn */  "Liên kết tài khoản có thể bảo vệ dữ liệu game của bạn không bị mất",
            /* zh */  "绑定账号可以保护您的游戏数据不会遗失",
            /* en */  "Bind your account to prevent game data losses"
    ),

    /*登录相关*/
    Login_Tab1 (
            /* vn */  "Thành viên đăng nhập",
            /* zh */  "会员登录",
            /* en */  "Member Login"
    ),
    Login_Tab2 (
            /* vn */  "Đăng ký thành viên",
            /* zh */  "会员注册",
            /* en */  "Register"
    ),
    /**
     * The spaces inside the Chinese "账   号" and "密   码" are part of the text, not formatting.
     */
    Login_Account(
            /* vn */  "Tài khoản",
            /* zh */  "账   号",
            /* en */  "Account"
    ),
    Login_Pwd(
            /* vn */  "Mật khẩu",
            /* zh */  "密   码",
            /* en */  "Password"
    ),
    Login_Account_Tip(
            /* vn */  "Hảy nhập tài khoản",
            /* zh */  "请输入会员账号",
            /* en */  "Please enter the account"
    ),
    Login_Pwd_Tip(
            /* vn */  "Hãy nhập mật khẩu đăng nhập",
            /* zh */  "请输入登录密码",
            /* en */  "Please enter the password"
    ),
    Login_Pwd_Reg_Tip(
            /* vn */  "Hãy nhập mật khẩu gồm 6-20 ký tự và số",
            /* zh */  "请输入6-20位数的密码",
            /* en */  "Please enter a 6-20 digit password"
    ),
    Login_Btn_Login(
            /* vn */  "Đăng nhập",
            /* zh */  "登录",
            /* en */  "Login"
    ),
    Login_Btn_Reg(
            /* vn */  "Đăng ký",
            /* zh */  "注册",
            /* en */  "Register"
    ),
    Login_Desc_Pro(
            /* vn */  "Tôi đã đọc và chấp nhận tất cả các điều khoản thành viên và các thỏa thuận quyền riêng tư",
            /* zh */  "我已阅读并接受所有会员规章和隐私协议",
            /* en */  "I have read and accepted all of them Membership Regulations and Privacy Policy"
    ),
    /**
     * In every language, the texts of Login_Desc_Pro_1 and Login_Desc_Pro_3 appear word for word
     * inside Login_Desc_Pro. Keep both sides in step when editing either one.
     */
    Login_Desc_Pro_1(
            /* vn */  "điều khoản thành viên",
            /* zh */  "会员规章",
            /* en */  "Membership Regulations"
    ),
    Login_Desc_Pro_2(
            /* vn */  "và",
            /* zh */  "和",
            /* en */  "and"
    ),
    Login_Desc_Pro_3(
            /* vn */  "các thỏa thuận quyền riêng tư",
            /* zh */  "隐私协议",
            /* en */  "Privacy Policy"
    ),

    Login_Verify_Account_Empty(
            /* vn */  "Hãy nhập tài khoản",
            /* zh */  "请输入账号",
            /* en */  "Please enter the account"
    ),
    /**
     * These texts repeat Login_Pwd_Reg_Tip word for word in all three languages.
     */
    Login_Verify_Pwd_Empty(
            /* vn */  "Hãy nhập mật khẩu gồm 6-20 ký tự và số",
            /* zh */  "请输入6-20位数的密码",
            /* en */  "Please enter a 6-20 digit password"
    ),

    /*语言*/
    Login_Change_Lang_Zh(
            /* vn */ "Hoa Đơn giản",
            /* zh */  "Chinese",
            /* en */  "简体中文"
    ),
    Login_Change_Lang_En(
            /* vn */ "AnhName",
            /* zh */  "English",
            /* en */  "英文"
    ),
    Login_Change_Lang_Vn(
            /* vn */ "ViệtName",
            /* zh */  "越南语",
            /* en */  "Vietnamese"
    ),

    /**
     * The leading and trailing spaces in the Vietnamese and English texts belong to the string.
     * Trimming them changes the shown text.
     */
    Login_Guest(
            /* vn */  " Trải nghiệm ",
            /* zh */  "试玩",
            /* en */  " Guest "
    ),
    Login_Init_Title(
            /* vn */  "Chào mừng trở lại ",
            /* zh */  "欢迎回来，亲爱的",
            /* en */  "Welcome back, my dear"
    ),
    Login_Init_Account(
         /* vn */  "Đăng nhập bằng Starling",
         /* zh */  "使用Starling登录",
         /* en */  "Sign in with Starling"
    ),
    Login_Init_Facebook(
         /* vn */  "Đăng nhập bằng Facebook",
         /* zh */  "使用Facebook登录",
         /* en */  "Sign in with Facebook"
    ),
    Login_Init_Google(
            /* vn */  "Đăng nhập bằng Google",
            /* zh */  "使用Google登录",
            /* en */  "Sign in with Google"
    ),
    Login_Init_Apple(
            /* vn */  "Đăng nhập bằng Apple",
            /* zh */  "使用Apple登录",
            /* en */  "Sign in with Apple"
    ),
    Login_Init_Guest(
            /* vn */  "Đăng nhập du khách",
            /* zh */  "游客登录",
            /* en */  "Sign in with Guest"
    ),

    /*绑定账号*/
    Bind_Account_Account(
            /* vn */  "Tài khoản",
            /* zh */  "账   号",
            /* en */  "Account"
    ),
    Bind_Account_Pwd(
            /* vn */  "Mật khẩu",
            /* zh */  "密   码",
            /* en */  "Password"
    ),
    Bind_Account_Tip(
            /* vn */  "Hảy nhập tài khoản",
            /* zh */  "请输入会员账号",
            /* en */  "Please enter the account"
    ),
    Bind_Pwd_Tip(
            /* vn */  "Hãy nhập mật khẩu đăng nhập",
            /* zh */  "请输入登录密码",
            /* en */  "Please enter the password"
    ),
    Bind_Account_Btn(
            /* vn */  "Đăng ký và liên kết",
            /* zh */  "注册并绑定",
            /* en */  "Register & Bind"
    ),
    Bind_Account_Desc_Pro(
            /* vn */  "Tôi đã đọc và chấp nhận tất cả các điều khoản thành viên và các thỏa thuận quyền riêng tư",
            /* zh */  "我已阅读并接受所有会员规章和隐私协议",
            /* en */  "I have read and accepted all of them Membership Regulations and Privacy Policy"
    ),
    /**
     * In every language, these texts appear word for word inside Bind_Account_Desc_Pro, just as
     * the Login_Desc_Pro_* pieces do inside Login_Desc_Pro.
     */
    Bind_Account_Desc_Pro_1(
            /* vn */  "điều khoản thành viên",
            /* zh */  "会员规章",
            /* en */  "Membership Regulations"
    ),
    Bind_Account_Desc_Pro_2(
            /* vn */  "và",
            /* zh */  "和",
            /* en */  "and"
    ),
    Bind_Account_Desc_Pro_3(
            /* vn */  "các thỏa thuận quyền riêng tư",
            /* zh */  "隐私协议",
            /* en */  "Privacy Policy"
    ),

    /*----------float弹窗------------*/


    Tip_Title    (
            /* vn */  "Gợi ý",
            /* zh */  "提示",
            /* en */  "Tip"
    ),

    Float_Ssl_Error(
            /* vn */  "Chứng nhận SSL thất bại, tiếp tục truy vấn không?",
            /* zh */  "SSL认证失败，是否继续访问？",
            /* en */  "SSL authentication failed. Do you want to continue accessing?"
    ),
    Float_Ssl_Error_Enter    (
            /* vn */  "Xác nhận",
            /* zh */  "确定",
            /* en */  "Continue"
    ),
    Float_Ssl_Error_Cancel    (
            /* vn */  "Hủy",
            /* zh */  "取消",
            /* en */  "Cancel"
    ),
    System_Error    (
            /* vn */  "Server lỗi, hãy thử lại",
            /* zh */  "服务器错误，请重试",
            /* en */  "Please try again"
    ),
    System_Loading    (
            /* vn */  "Loading...",
            /* zh */  "加载中...",
            /* en */  "Loading..."
    ),
    System_Not_Support_Lang    (
            /* vn */  "Ngôn ngữ không hỗ trợ",
            /* zh */  "不支持该语言",
            /* en */  "The language is not supported"
    ),
    System_Network_Error    (
            /* vn */  "Lỗi mạng, thử lại sau",
            /* zh */  "网络错误，稍后再试",
            /* en */  "network error，try again"
    ),
    Float_Pay    (
            /* vn */  "Nạp tiền",
            /* zh */  "储值",
            /* en */  "Top-up"
    ),
    Float_Customer    (
            /* vn */  "CSKH",
            /* zh */  "客服",
            /* en */  "Service"
    ),
    Float_Hide    (
            /* vn */  "Ẩn",
            /* zh */  "隐藏",
            /* en */  "Hide"
    ),
    Float_Again_Show    (
            /* vn */  "Lắc điện thoại để hiện bóng nổi trở lại",
            /* zh */  "手机摇一摇可再次展示悬浮球",
            /* en */  "Shake to display the Assistive Touch"
    ),
    Rule_Agree    (
            /* vn */  "Vui lòng đọc Điều khoản thành viên và Chính sách quyền riêng tư trước và chọn",
            /* zh */  "请先阅读会员规章和隐私协议,并将其选中",
            /* en */  "Please read and accept the Membership Regulations and Privacy Policy first"
    ),
    Pwd_Day    (
            /* vn */  "Ngày",
            /* zh */  "天",
            /* en */  "d"
    ),
    Pwd_Hour    (
            /* vn */  "Giờ",
            /* zh */  "时",
            /* en */  "h"
    ),
    Pwd_Minute    (
            /* vn */  "Phút",
            /* zh */  "分",
            /* en */  "m"
    ),
    Pwd_Second    (
            /* vn */  "Giây",
            /* zh */  "秒",
            /* en */  "s"
    ),
    Pwd_Btn_L    (
            /* vn */  "Thử lần nữa",
            /* zh */  "再试一次",
            /* en */  "Try again"
    ),
    Pwd_Btn_R    (
            /* vn */  "Liên hệ CSKH",
            /* zh */  "联系客服",
            /* en */  "Service"
    ),
    /**
     * Pwd_Tip_L ends with an opening bracket and Pwd_Tip_R starts with the closing one, so text
     * placed between them lands inside the brackets. In English the right part is only ")".
     */
    Pwd_Tip_L    (
            /* vn */  "Hãy kiên nhẫn chờ, (",
            /* zh */  "请耐心等待,（",
            /* en */  "Please try again after ("
    ),
    Pwd_Tip_R    (
            /* vn */  ") có thể thử lại",
            /* zh */  "）可再试一试",
            /* en */  ")"
    ),
    Review_Title    (
            /* vn */  "Bạn thích game của chúng tôi không?",
            /* zh */  "喜欢我们游戏吗?",
            /* en */  "Do you like our games?"
    ),
    Review_Desc    (
            /* vn */  "Sự khích lệ của bạn càng giúp nhiều người chơi biết chúng tôi hơn!",
            /* zh */  "您的鼓励能让更多玩家发现我们！",
            /* en */  "Your encouragement can let more players find us！"
    ),
    Review_Enter     (
            /* vn */  "Khích lệ",
            /* zh */  "鼓励下",
            /* en */  "Encourage"
    ),
    Review_Cancel     (
            /* vn */  "Đóng",
            /* zh */  "关闭",
            /* en */  "Close"
    ),
    His_Tip     (
            /* vn */  "Dưới đây là các tài khoản bạn đã đăng nhập trên thiết bị này, vui lòng chọn để đăng nhập",
            /* zh */  "以下是您此设备登录过的账号,请选择登录",
            /* en */  "The following is the account you have logged in to this device. Please select login"
    ),
    Float_Close    (
            /* vn */  "Đóng",
            /* zh */  "关闭",
            /* en */  "Close"
    );



    private final String vn, zh, en;

    /**
     * Only the first three arguments are read and any extra ones are dropped. A constant with
     * fewer than three throws ArrayIndexOutOfBoundsException when the enum is first loaded.
     */
    Language(String... args) {
        this.vn = args[0];
        this.zh = args[1];
        this.en = args[2];
    }

    /**
     * The text is picked on every call from the current config language, so a language change
     * takes effect on the next call. "zh" and "en" select their own column, and every other code
     * falls back to Vietnamese. A null language code throws NullPointerException from the string
     * switch.
     */
    @Override
    public String toString() {
        String lang = ToolManager.getInstance().getConfigModel().getLanguage();
        switch (lang) {
            case "zh":
                return this.zh;
            case "en":
                return this.en;
            case "vn":
            default:
                return this.vn;
        }
    }

    /**
     * Returns one of the three Login_Change_Lang_* labels, passed through toString, so the label
     * itself is worded in the current config language. The result never depends on which constant
     * this is called on. Codes other than "zh" and "en" give the Vietnamese label.
     */
    public String getDisplayLang() {
        String lang = ToolManager.getInstance().getConfigModel().getLanguage();
        switch (lang) {
            case "zh":
                return Login_Change_Lang_En.toString();
            case "en":
                return Login_Change_Lang_Zh.toString();
            case "vn":
            default:
                return Login_Change_Lang_Vn.toString();
        }
    }
}
