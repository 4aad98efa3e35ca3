/*
 * Part of the backend stand-in (see PosServer): registering a user, resetting a forgotten login password
 * with an SMS code, and changing it when logged in. Passwords arrive as the app hashes them
 * (PayUtils.encryptPwd(tel, password)) and are kept that way.
 */
package stub.server;

final class PasswordCommands {

    private PasswordCommands() {
    }

    static void register(PosServer server) {
        final ServerState state = server.state();

        // RegisterActivity: tel, captcha (from getCaptcha), password, organId
        server.command("register", request -> {
            String tel = request.param("tel");
            if (tel == null || !tel.matches("1\\d{10}")) {
                return Answers.fail("请输入正确的手机号");
            }
            if (state.user(tel) != null) {
                return Answers.fail("该手机号已注册");
            }
            if (!state.takeCaptcha(tel, request.param("captcha"))) {
                return Answers.fail("验证码错误");
            }
            ServerState.User user = state.addUser(tel, "");
            user.passwordHash = request.param("password");
            return Answers.ok("注册成功", null);
        });

        // InitPwdActivity: tel, captcha, password (the new one)
        server.command("initPwd", request -> {
            String tel = request.param("tel");
            ServerState.User user = state.user(tel);
            if (user == null) {
                return Answers.fail("该手机号尚未注册");
            }
            if (!state.takeCaptcha(tel, request.param("captcha"))) {
                return Answers.fail("验证码错误");
            }
            user.passwordHash = request.param("password");
            return Answers.ok("登录密码重设成功", null);
        });

        // ChangePasswordActivity, logged in: password (the old one), newPassword
        server.command("updatePwd", request -> {
            ServerState.User user = request.user();
            if (user == null) {
                return Answers.notLoggedIn();
            }
            if (!user.passwordHash.equals(request.param("password"))) {
                return Answers.fail("原登录密码错误");
            }
            String newPassword = request.param("newPassword");
            if (newPassword == null || newPassword.isEmpty()) {
                return Answers.fail("请输入新密码");
            }
            user.passwordHash = newPassword;
            return Answers.ok("登录密码修改成功", null);
        });
    }
}
