package com.example.qlineup;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The professionals the user has booked, listed and booked as search results are.
 */
public class MyDoctors extends SearchFragment {

    public MyDoctors() {
        path = "qlineup/get-my-doctors.php";
        setArguments(new Bundle());
    }

    @Override
    Map<String, String> searchParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", getActivity().getSharedPreferences(HomeActivity.MyPREFERENCES, Context.MODE_PRIVATE).getString("uid", ""));
        return params;
    }
}
