/*
 * Supplies French text to the StringTable superclass as nine groups of strings packed into one
 * two-dimensional array, and formats timestamps as a zero-padded 24-hour clock reading. The
 * constructor hands the whole table to the superclass when the object is created, so every group
 * is in place from the start. formatTime works on the date and calendar objects inherited from
 * StringTable: it loads the millisecond timestamp into the date, passes that to the calendar, and
 * reads the hour and minute back out.
 */
package impl;

import java.util.Calendar;

/**
 * French strings for the groups handed to StringTable, plus a clock formatter that renders a
 * timestamp as a 24-hour "HH:mm" string.
 */
public class FrenchResources extends StringTable {

	/**
	 * Takes a timestamp in milliseconds and returns a five-character string with hour and minute
	 * each padded to two digits. At 9:05 both values are under 10, so each gets a leading "0" and
	 * the result is "09:05"; at 14:30 neither is padded, giving "14:30". The method is final, so
	 * subclasses cannot change the format.
	 */
	public final String formatTime(final long time) {
		// Reuses the inherited date object instead of allocating a new one, so each call
		// overwrites its previous value and any other code reading it sees the new time.
		date.setTime(time);
		
		// The calendar must receive the date before any field is read; otherwise get would return
		// whatever time the calendar last held. The field values follow the time zone the calendar
		// carries.
		calendar.setTime(date);

		// HOUR_OF_DAY gives the 24-hour reading from 0 to 23, unlike HOUR, so midnight yields 0
		// and formats as "00".
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		// MINUTE runs from 0 to 59, so, like the hour, it never needs more than two digits.
		int m = calendar.get(Calendar.MINUTE);

		// A "0" is prepended only when a value is below 10, because values of 10 or more already
		// have two digits. The result therefore always takes the form HH:mm.
		return new StringBuffer()
				.append(h < 10 ? "0" : "")
				.append(String.valueOf(h))
				.append(":")
				.append(m < 10 ? "0" : "")
				.append(String.valueOf(m)).toString();
	}

	/**
	 * Builds the entire French table as one array literal and passes it to the StringTable
	 * constructor; no other state is set here.
	 */
	public FrenchResources() {
		// Java requires the super call to come first in a constructor, which is why the table is
		// written inline as its argument. The groups run in this order: main messages, strings,
		// labels, left softkey strings, online status, info text, questions, hint texts and
		// alerts. A trailing comma after a group's last entry adds no element, but each empty
		// string in the alerts group still takes a slot. Removing or reordering an entry therefore
		// shifts the index of every entry after it. Entries containing {0} or {1} keep those
		// markers in every translation.
		super(

		new String[][] {
		//Skype main messages
		{"La demande d'ajout de {0} a été envoyée",
		 "Etes-vous sûr de vouloir retirer {0} ?",
		 "Supprimé!",
		 "Le retrait du contact a échoué.",
		 "Bonjour de  {0}. {1} souhaite connaître vos détails.",
		 "{0} a été ajouté aux Contacts",
		 "{0}: \n{1}", //question
		 "Me connecter automatiquement", //Sign me in automatically offer
		 "Nom Skype", //Skype name prompt
		 "Connexion", //Sign in menu item
		 "Pour les utilisateurs existants",
		 "Créer un compte",
		 "Pour les nouveaux utilisateurs",
		 "Saisissez le nom Skype de la personne que vous voulez ajouter à vos contacts.",
		 "Entrez un nouveau nom pour le contact ci-dessus:",
		 "Saisissez le numéro de la personne que vous voulez ajouter à vos contacts (indicatif pays inclus).",
		 "Vous pouvez maintenant appeler les lignes fixes et les portables avec Skype.",
		 "SkypeOut est maintenant désactivé. Vous ne pouvez donc pas appeler des téléphones ordinaires à partir de Skype.",
		 "Nom Skype",
		 "Mot de passe",
		 "Choisissez votre identifiant Skype",
		 "Mot de passe",
		 "Confirmer le mot de passe",
		 "Adresse e-mail",
		 "Les mots de passe ne correspondent pas. Réessayez.",
		 "Votre compte Skype est installé. Bienvenue !",
		 "{0} Crédits Skype. Rachetez des crédits Skype sur www.skype.com",
		 "Entrez votre numéro de téléphone",
		 "Ajouter un contact SkypeOut",
		 "Appelez des téléphones ordinaires",
		 "or",
		 "Skypetm™ pour 3 Version ", // version
		 "\n\nDroits d'auteur 2004-2009 Exemplo Labs\n\nBrevets en cours d'homologation, Exemplo Labs\n\nExemplo, ExemploApp et les logos et symboles associés sont des marques de commerce d'Exemplo Labs www.exemplo.example\n\n\nDroits d'auteur 2003-2009 Skype Limited\n\nBrevets en cours d'homologation, Skype Limited\n\nSkype, les droits d'auteur et logos associés et le symbole “S” sont des marques de commerce de Skype Limited.\n\nPortions Copyright © 2001-2009 Joltid? Limited. Tous droits réservés.Brevets en instance, Joltid Limited. www.joltid.com ", //about text
		 "Enregistrés!", //Registered
		 "Me connecter", //Sign me in
		 "Manuellement", //Manually
		 "Au démarrage de Skype", //When I start Skype
		 "Langue",
		 "La modification de la langue nécessite le redémarrage de Skype. Voulez-vous redémarrer maintenant ?",
		 "La langue sera modifiée la prochaine fois que vous lancerez Skype.",
		 "Connexion en cours",
		 "Connexion en cours",
		 "Annulation en cours",
		 "Déconnexion en cours",
		 "Sortie en cours",
		 "Création de compte en cours…",
		 "Votre numéro doit commencer par le signe + suivi du code pays.",
		 "Il n’est pas nécessaire d’ajouter 00 après le symbole +",
		 "Contacts à l'étranger",
		 "Souhaitez-vous ajouter le numéro composé précédemment à vos contacts Skype?",
		 "Tout afficher",
		 "International seulement",
		 "Activé",  //Ringing setting
		 "Désactivé", //Ringing setting
		 "Notifications audio" //Audible notification setting
		},
		//Strings
		{"Skype™",
		 "Conditions de service et accord de confidentialité Skype",
		 "Aide",
		 "Ajouter contact",
		 "Créer un compte", //create an account
		 "Connexion", //sign in to Skype
		 "Contacts", //contacts
		 "Ajouter un numéro", //add number to contacts
		 "Appelez des téléphones",
		 "Paramètres",
		 "Pour votre information",
		 "Pas d'appels d'urgence",
		 "Ajouter personnes",
		 "Voir participants",
		 "Discussions",		 
		 "Changer thème", //Change theme
		 "Sélectionner des participants", //Select participants
		 "Répertoire", // Address book
		},
		//Labels
		{"Précédent",
		 "Menu",
		 "OK",
		 "Quitter",
		 "Sélectionner",
		 "Afficher",
		 "Oui",
		 "Non",
		 "Accepter",
		 "Refuser",
		 "Aide",
		 "Annuler",
		 "Enregistrer",
		 "Connexion",
		 "Appeler",
		 "Ouvrir",
		 "Terminé",
		 "Effacer",
		 "Ajouter",
		 "Envoyer",
		 "Écrire",
		 "Choisir",
		 "Désélectionner",
		 "Nouveau", // Add New
		 		 
		},
		//Strings LEFT SOFTKEY
		{"Accepter",
		 "Refuser",
		 "Quitter",
		 "Changer statut", // change Skype status
		 "Rafraîchir maintenant", //refresh now
		 "Déconnexion",
		 "Ajouter contact",
		 "Retirer contact",
		 "Éditer mon profil", //Edit my profile
		 "Bloquer", // block user
		 "Renommer", //Rename user
		 "A propos", //about
		 "Aide", //help
		 "Crédits Skype", //Skype credit
		 "Paramètres", // Settings
		 "Précédent", // back
		 "Minimiser",
		 "Appeler",
		 "Appelez des téléphones", //Call phones
		 "Discuter",
		 "Ouvrir",
		 "Changer thème", //Change theme
		 "Voir participants", //Show participants
		 "Ajouter personnes",
		 "Fermer discussion",
		 "Quitter discussion",
		 "Effacer tout",
		 "Démarrer discussion",
		 "Appeler des téléphones à l'étranger",
		 "Numéro à composer",
		 "Sélectionner dans l'annuaire", //select from address book
		 "Nom Skype", //Skype Name
		 "Numéro de téléphone" //Phonenumber
		},
		//Onlinestatus
		{
        "Connecté",
        "Absent",
        "Pas disponible", //Do not disturb
        "Invisible"
		},
		//Infotext
		{"Contrat de licence utilisateur final et déclaration de confidentialité Skype\n\nPas d’appels d'urgence\u00a0: Vous acceptez et comprenez que le logiciel Skype n'est pas destiné à la prise en charge ou à l'acheminement d'appels d'urgence vers des établissements hospitaliers, des services de police, des unités de soins médicaux ou vers tout autre service d'urgence.\n\nSkype Software S.a.r.l. vous accorde par les présentes une licence limitée, personnelle, non commerciale, non exclusive, ne pouvant donner lieu à l'octroi d'une sous-licence, incessible et gratuite pour le téléchargement, l'installation et l'utilisation du logiciel Skype sur votre téléphone mobile, avec pour seul objet d’utiliser personnellement des applications de communication par Internet fournies par Skype et toutes autres applications pouvant être explicitement fournies par Skype.\n\nSkype ne peut pas garantir que vous serez toujours en mesure de communiquer avec d'autres utilisateurs du logiciel Skype. De même, Skype ne peut pas garantir que vous pourrez communiquer sans interruptions, retards ou défaillances, ni que toutes vos communications seront toujours envoyées à d’autres utilisateurs du logiciel Skype. Skype ne sera pas responsable des interruptions, retards ou autres défaillances des communications qui pourraient survenir lors de l'utilisation du logiciel Skype.\n\nLe téléchargement et l’utilisation de ce logiciel sont sujets au contrat de licence utilisateur final de Skype le plus récent, disponible sur le site Web de Skype à\u00a0: http://www.skype.com/terms.\n\nLa «\u00a0Politique en matière de protection de la vie privée\u00a0» qui est publiée sur le site Web de Skype à www.skype.com/go/privacy s’applique à l’utilisation de vos données personnelles.",
		 "Pour obtenir de l'aide pour récupérer votre nom d'utilisateur ou mot de passe, consultez support.skype.com depuis un ordinateur.",
		 "Essayez d'ajouter des chiffres à la fin de votre nom ; par exemple : jacques501. Essayez de placer un autre mot avant ou après votre nom ; par exemple : jacquescool ou superjacques.",
		 "Skype utilisera votre connexion de données et effectuera des appels. L'itinérance sur réseau international peut entraîner la facturation de frais supplémentaires.",
		 "Skype ne remplace pas votre téléphone et ne peut pas être utilisé pour appeler les services d'urgence.\n\nJ'ai lu et j'accepte les conditions générales de service de Skype disponibles sur www.skype.com/eula, www.skype.com/tos, www.skype.com/privacy"
		},
		//Questions
		{"Entrer un sujet pour cette discussion",
		 "Terminé",
		 "Effacer la discussion de la liste\u00a0?", //remove chat
		 "Êtes-vous sûr(e) de vouloir quitter la discussion\u00a0?", // leave conversation
		 "Effacer toutes les discussions de la liste ?",
		 "Service de discussion indisponible. Veuillez réessayer plus tard.",
		 "Vous avez des messages non lus. Continuer\u00a0?",
		 "Annuler l'ajout des contacts\u00a0?",
		 "Tout le monde a quitté la discussion", // everyone left the conversation
		 "Aujourd'hui", //Today
		 "Hier", //Yesterday
		 "aucune conversation active", //No active chats
		 "Aucun contact disponible", //no contacts available
		 "Aucun sujet",// no topic
		 "Entrer un sujet pour cette discussion" // enter topic
		},
		//HintTexts
		{"Saisissez le nom Skype de la personne que vous voulez ajouter à vos contacts.",
		 "Choisissez votre identifiant Skype",
		 "Mot de passe",
		 "Confirmer le mot de passe",
		 "Nom Skype",
		 "Mot de passe",
		 "Indicatif du pays et numéro",
		 "Saisissez le numéro de la personne que vous voulez ajouter à vos contacts (indicatif pays inclus).",
		 "Enter a topic for this chat",
		 "Écrire un message",
		 "Adresse e-mail",
		 "Nom",
		 "Numéro de téléphone"
		},		

		//Alerts
		{ "",
		  "",
		  "Connexion impossible pour le moment.",
		  "",
		  "Vous ne pouvez pas vous ajouter sur la liste de contacts.",
		  "{0} est déjà dans vos contacts.",
		  "{0} est introuvable. Vérifiez l'orthographe.",
		  "Votre nom Skype doit comporter au moins 6 caractères.",
		  "",
		  "Le pseudonyme Skype contient des caractères incorrectes.",
		  "Le pseudo Skype doit commencer par une lettre (a-z).",
		  "Ce nom Skype est déjà pris. Choisissez-en un autre.",
		  "Echec de la connexion. Vérifiez votre nom et votre mot de passe Skype.",
		  "",
		  "",
		  "",
		  "Votre mot de passe doit comporter au moins 6 caractères.",
		  "",
		  "",
		  "L'ajout du contact a échoué.",  // adding the contact failed
		  "Le numéro est trop court. Vérifiez et réessayez.",	   
		  "Votre appel n'a pas pu être connecté. Veuillez réessayer.",
		  "Aucune couverture de réseau", // No network coverage
		  "",
		  "",
		  "Désolé, vous ne pouvez pas appeler ce contact. Il n'a pas encore été confirmé en tant que contact. Essayez de nouveau un peu plus tard. ",   // Contact didnot confirm your request
		  "{0} a ajouté {1} à la discussion",
		  "{0} a remplacé le thème de la discussion par \"{1}\".",
		  "{0} a quitté la discussion", // User left the conversation
		  
		  "",
		  "Votre session s'est terminée. Reconnectez-vous.",
		  "Vous avez été déconnecté par le serveur mais vous serez reconnecté automatiquement",
		  "Numéro de téléphone incorrect", // Error for calls with invalid phone numbers			
		  "Impossible de délivrer le message : {0}", //  The message could not be delivered.\n\nReason: {0}  ; {0} : reason				  
		  "", 	
		  "L'adresse mail n'est pas valide!", // Email is invalid
		} 		
	 
		});

	}

}
