package com.calroto.transport.client;
