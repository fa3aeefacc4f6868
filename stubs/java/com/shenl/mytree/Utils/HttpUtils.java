// Stand-in for the sign-in library's HttpUtils (com.shenl.mytree): only the callback type that
// the WeChat sign-in stand-in answers through.
package com.shenl.mytree.Utils;

public class HttpUtils {

    public interface HttpCallBack {
        void Success(String body);

        void Fail(int code);
    }
}
