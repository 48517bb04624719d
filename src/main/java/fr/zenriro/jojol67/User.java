/*
 * Holds a user's profile as public string fields. The empty constructor and public fields give
 * reflection-based mappers, such as Firebase's, the shape they need. The full constructor assigns
 * the twelve values in parameter order.
 */
package fr.zenriro.jojol67;

public class User {

    public String email;
    public String uid;
    public String name;
    public String birthdate;
    public String pseudo;
    public String adresse;
    public String prenom;
    public String ville;
    public String pays;
    public String codePostal;
    public String sexe;
    public String image;


    public User() {
    }

    public User(String email,String uid, String name, String birthdate,String pseudo,String adresse,String prenom,String ville,String pays,String codePostal,String sexe, String image) {
        this.email = email;
        this.uid = uid;
        this.name = name;
        this.birthdate = birthdate;
        this.pseudo = pseudo;
        this.adresse = adresse;
        this.prenom = prenom;
        this.ville = ville;
        this.pays = pays;
        this.codePostal = codePostal;
        this.sexe = sexe;
        this.image = image;
    }

}
