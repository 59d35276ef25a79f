/*
 * Plain holder for an account id and a token, with a getter and setter for each and no checks;
 * both stay null until they are set.
 */
package im.yixin.gamesdk.meta;

/**
 * The signed-in Yixin account.
 */
public class GameAccount {
    private String accountId;
    private String token;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
