/*
 * Reuses the AboutUsActivity screen; its instance initializer swaps title and content before
 * onCreate reads them.
 */
package com.talleria.me;

/**
 * 安全保障
 */
public class SafeActivity extends AboutUsActivity {

    {
        title = "安全保障";
        content = "账户安全：登录密码与交易密码分开设置，提现和投资都需要验证交易密码；注册、找回密码需要短信验证码。\n\n资金安全：充值和提现只通过本人实名认证后绑定的银行卡进行，资金由第三方支付机构托管，平台不触碰出借人资金。\n\n信息安全：用户资料加密传输和存储，未经本人同意不向第三方提供。";
    }
}
