/*
 * Receives the outcome of NotesService: the notes list or the error.
 */
package br.com.brimemex.services;

import java.util.ArrayList;

import org.json.JSONObject;

public interface NotesCallback {
    void notesSuccess(ArrayList<JSONObject> data);

    void notesFailure(Exception error);
}
