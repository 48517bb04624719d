/*
 * Subclasses the Firebase messaging service without adding any behavior.
 */
package fr.zenriro.jojol67;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
}
