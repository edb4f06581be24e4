/*
 * Creates viewer fragments through one lazily built shared instance. Tests can swap that instance
 * with setInstanceForTesting, and every later getInstance call then returns the replacement.
 */
package com.telriren.connect.fragment.impl;

import com.telriren.api.datamodel.PitchDatamodel;
import com.telriren.api.datamodel.SessionDatamodel;
import com.telriren.api.datamodel.ViewerDatamodel;

public class FragmentFactory
{
	private static FragmentFactory INSTANCE;
	
	public static synchronized FragmentFactory getInstance()
	{
		if (INSTANCE == null)
		{
			INSTANCE = new FragmentFactory();
		}
		
		return INSTANCE;
	}
	
	/**
	 * This is not synchronized, unlike getInstance. Passing null makes the next getInstance build
	 * a fresh factory.
	 */
	public static void setInstanceForTesting(FragmentFactory instance)
	{
		INSTANCE = instance;
	}
	
	public ViewerFragment getViewerFragment(PitchDatamodel pitch, ViewerDatamodel viewer, SessionDatamodel session)
	{
		return ViewerFragment.newInstance(pitch, viewer, session);
	}
}
