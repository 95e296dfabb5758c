package com.calroto.transport.util;
