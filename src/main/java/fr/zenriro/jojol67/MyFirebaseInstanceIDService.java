/*
 * Subclasses the Firebase instance ID service without adding any behavior.
 */
package fr.zenriro.jojol67;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
}
