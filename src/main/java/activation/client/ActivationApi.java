package activation.client;

import com.selrator.activationframework.core.ActivationResponse;
import com.selrator.activationframework.core.TokenResponse;

import rq.b_2;
import tq.c_2;
import tq.e_2;
import tq.f_2;
import tq.i_2;
import tq.o_2;
import tq.s_2;

public interface ActivationApi {

    @e_2
    @o_2("platform/oauth/v1/token")
    b_2<TokenResponse> requestToken(@c_2("client_id") String clientId,
                                    @c_2("client_secret") String clientSecret,
                                    @c_2("grant_type") String grantType,
                                    @c_2("scope") String scope);


    @f_2("drivinginsights/v1/activation/{activationCode}")
    b_2<ActivationResponse> getActivation(@s_2("activationCode") String activationCode,
                                          @i_2("correlationId") String correlationId,
                                          @i_2("Authorization") String auth);

}
