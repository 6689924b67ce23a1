package fm.wifitutor.services;

/**
 * One rule's action as the service reads it: the action text from spinner_azioni and, for
 * "Invia sms...", the number (parameter1) and the text (parameter2).
 */
public class Action
{
    String azione;
    String parameter1;
    String parameter2;
    
    public Action(String azione, String parameter1, String parameter2){
    	this.azione=azione;
    	this.parameter1=parameter1;
    	this.parameter2=parameter2;
    }

	public String getAzione() {
		return azione;
	}

	public String getParameter1() {
		return parameter1;
	}

	public String getParameter2() {
		return parameter2;
	}
}
