package fr.zenriro.jojol67;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/*
Pour permettre à l'utilisateur de s'abonner à d'autres utilisateurs
*/

public interface InstagramAPI
{
    /**
     * Retrofit fills {user-id} from userId and appends access_token as a query parameter next to
     * action=follow.
     */
    @POST("users/{user-id}/relationship?action=follow")
    Call<String> follow(@Path("user-id") String userId, @Query("access_token") String accessToken);
}
