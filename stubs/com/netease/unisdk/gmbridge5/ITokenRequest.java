// Stand-in for the GM bridge library's token request: the bridge asks the game for a token.
package com.netease.unisdk.gmbridge5;

public interface ITokenRequest {
    void doRequest();
}
