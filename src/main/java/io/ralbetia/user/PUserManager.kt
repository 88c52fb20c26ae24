package io.ralbetia.user

import io.ralbetia.models.frontend.PUser

/**
 * Fonctions nécessaires du gestionnaire de User
 * Methode de connexion, de déconnexion, d'inscription et de rafraichissement du profil du user
 */
interface PUserManager {
    /**
     * Each implementation supplies its own user subtype.
     */
    var user: PUser

    fun logIn(email:String, password: String)
    fun logOut()
    fun signUp()
    /**
     * Exactly one of the callbacks is expected to be invoked.
     */
    fun refreshProfile(success: () -> Unit, failure: (String) -> Unit)
}
